// Stand-in for the analytics service, which isn't rebuilt: it binds nothing.
package android.ext;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseAnalyticsService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// A null binder means no client can bind; the service can only be started.
		return null;
	}
}
