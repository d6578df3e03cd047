package com.tencent.yzsky;

import android.files.BaseFileProvider;

public class FileProvider extends BaseFileProvider
{
}
