/*
 * Builds one Lua function prototype from assembler tokens, filling the inherited k, code, p,
 * lineinfo, locvars and upvalues arrays as a parser calls emitOp, defineLabel, addFunction,
 * beginLocal, endLocal and the other methods. Each instruction goes through codeGen, which calls
 * back into emit to append it to code along with the current source line. Jumps to labels that are
 * not yet defined, and references to child functions by name, are recorded with their pc and
 * patched in finish. finish also trims every array to its count and rejects locals that are still
 * open. setStackSize must run before beginLocal, endLocal and finish, because they use the labels
 * array it creates.
 */
package lasm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import luaj.LuaValue;

import org.luaj.vm2.LocVars;
import org.luaj.vm2.Lua;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.Prototype;
import org.luaj.vm2.Upvaldesc;

import obfuse.NPStringFog;

public class LuaAssembler extends Prototype {
    /**
     * Indexed by register number; a non-null slot holds the token of the local opened on that
     * register and its index in locvars.
     */
    JumpFixup[] labels;
    /**
     * Each count below is the number of filled slots in its matching array; the arrays can be
     * longer and are cut to these counts in finish.
     */
    int constantCount;
    /**
     * Index where the next instruction will be stored; labels, jump fixups and local ranges all
     * use it as their position.
     */
    int pc;
    /**
     * Zero means no line is recorded for emitted instructions.
     */
    int currentLine;
    int protoCount;
    int lineInfoCount;
    int localCount;
    int upvalueCount;
    int jumpRefCount;
    int labelRefCount;
    /**
     * Jumps whose label was not defined when they were emitted, each with the pc of its jump
     * instruction.
     */
    JumpFixup[] jumpRefs;
    /**
     * Instructions that name a child function, each with its pc, patched with that function's
     * index in p by finish.
     */
    JumpFixup[] labelRefs;
    /**
     * Maps a constant value to its slot in k, so a repeated constant reuses one slot.
     */
    HashMap constIndexMap;
    /**
     * Lower-cased label name to the pc it was defined at.
     */
    HashMap labelMap;
    /**
     * Lower-cased child function name to its index in p.
     */
    HashMap jumpMap;
    luaj.compiler.CodeGenerator codeGen;

    /**
     * All growable arrays start with room for 8 entries; labels stays null until setStackSize
     * runs.
     */
    LuaAssembler() {
        this.constantCount = 0;
        this.pc = 0;
        this.currentLine = 0;
        this.protoCount = 0;
        this.lineInfoCount = 0;
        this.localCount = 0;
        this.upvalueCount = 0;
        this.jumpRefCount = 0;
        this.labelRefCount = 0;
        this.k = new org.luaj.vm2.LuaValue[8];
        this.code = new int[8];
        this.p = new Prototype[8];
        this.lineinfo = new int[8];
        this.locvars = new LocVars[8];
        this.upvalues = new Upvaldesc[8];
        this.jumpRefs = new JumpFixup[8];
        this.labelRefs = new JumpFixup[8];
        this.constIndexMap = new HashMap();
        this.labelMap = new HashMap();
        this.jumpMap = new HashMap();
        // emit is passed in as the sink, so every instruction codeGen builds reaches code through
        // emit.
        this.codeGen = new luaj.compiler.CodeGenerator(this::emit);
    }

    /**
     * Always returns 0.
     */
    int emit(int instruction) {
        // Instructions emitted while currentLine is 0 get no entry of their own. lineInfoCount
        // ends just after the last instruction that had a line, so finish cuts off a trailing run
        // emitted without one.
        if (this.currentLine != 0) {
            if (this.lineinfo.length <= this.pc) {
                this.lineinfo = Arrays.copyOf(this.lineinfo, android.c.d.a(this.pc + 1));
            }
            this.lineinfo[this.pc] = this.currentLine;
            this.lineInfoCount = this.pc + 1;
        }
        // Post-increment: the instruction is stored at the old pc, and pc then points at the next
        // free slot.
        this.code = android.c.d.a(this.code, this.pc++, instruction);
        return 0;
    }

    LuaAssembler finish() throws CompileError {
        // Cut each array down to its filled count so the prototype holds no unused trailing slots.
        if (this.k.length != this.constantCount) {
            this.k = Arrays.copyOf(this.k, this.constantCount);
        }
        if (this.code.length != this.pc) {
            this.code = Arrays.copyOf(this.code, this.pc);
        }
        if (this.p.length != this.protoCount) {
            this.p = Arrays.copyOf(this.p, this.protoCount);
        }
        if (this.lineinfo.length != this.lineInfoCount) {
            this.lineinfo = Arrays.copyOf(this.lineinfo, this.lineInfoCount);
        }
        if (this.locvars.length != this.localCount) {
            this.locvars = Arrays.copyOf(this.locvars, this.localCount);
        }
        if (this.upvalues.length != this.upvalueCount) {
            this.upvalues = Arrays.copyOf(this.upvalues, this.upvalueCount);
        }
        // The sBx offset counts from the instruction after the jump, hence the minus one. Example:
        // a jump at pc 4 to a label at pc 10 gets 10 - 4 - 1 = 5.
        int count = this.jumpRefCount;
        for (int idx = 0; idx < count; idx++) {
            JumpFixup fixup = this.jumpRefs[idx];
            // Label names are looked up lower-cased, so labels match case-insensitively.
            JumpFixup target = (JumpFixup) this.labelMap
                    .get(fixup.token.text.toLowerCase(Locale.ENGLISH));
            if (target == null) {
                throw new CompileError(fixup.token,
                        NPStringFog.decode("") + fixup.token.text
                                + NPStringFog.decode(""));
            }
            // Overwrites the -1 offset that forwardJump returned for this jump.
            luaj.compiler.Constants.SETARG_sBx(new luaj.compiler.InstructionPtr(this.code, fixup.position),
                    (target.position - fixup.position) - 1);
        }
        // Function references resolve to the child's index in p, replacing the MAXARG_Bx value
        // that functionIndex left in Bx.
        int refCount = this.labelRefCount;
        for (int idx = 0; idx < refCount; idx++) {
            JumpFixup fixup = this.labelRefs[idx];
            JumpFixup target = (JumpFixup) this.jumpMap
                    .get(fixup.token.text.toLowerCase(Locale.ENGLISH));
            if (target == null) {
                throw new CompileError(fixup.token,
                        NPStringFog.decode("") + fixup.token.text
                                + NPStringFog.decode(""));
            }
            luaj.compiler.Constants.SETARG_Bx(new luaj.compiler.InstructionPtr(this.code, fixup.position),
                    target.position);
        }
        // A slot still set means a local was begun but never ended; the error reports the register
        // index.
        int length = this.labels.length;
        for (int idx = 0; idx < length; idx++) {
            JumpFixup fixup = this.labels[idx];
            if (fixup != null) {
                throw new CompileError(fixup.token,
                        NPStringFog.decode("") + idx);
            }
        }
        // Assembly-only state is dropped here, so any later call to emitOp or the label methods
        // would throw NullPointerException.
        this.jumpRefs = null;
        this.labelRefs = null;
        this.constIndexMap = null;
        this.labelMap = null;
        this.jumpMap = null;
        this.codeGen = null;
        this.labels = null;
        return this;
    }

    // names the source of this function and of the functions in it
    public LuaAssembler setSource(String name) {
        // The loop visits every slot of p. Before finish trims p, its unused null slots would
        // cause a NullPointerException, so call this after finish.
        this.source = LuaString.valueOf(name);
        for (Prototype function : this.p) {
            ((LuaAssembler) function).setSource(name);
        }
        return this;
    }

    /**
     * The upvalue's flag is true only when internal is a LasmBase.V, and its index comes from
     * internal.index; the name comes from the token.
     */
    void addUpvalue(LasmBase.Internal internal, Token token) {
        this.upvalues = (Upvaldesc[]) android.c.d.a(this.upvalues, this.upvalueCount++, new Upvaldesc(LuaString.valueOf(TokenValues.toName(token)),
                internal instanceof LasmBase.V, internal.index));
    }

    /**
     * Opens a local on the register given by label. Its LocVars range starts at the current pc
     * with a provisional endpc of pc + 1 until endLocal sets the real end. Opening a register that
     * is already open throws.
     */
    void beginLocal(LasmBase.V label, Token token) throws CompileError {
        visitValue(label);
        int index = label.e_();
        if (this.labels[index] != null) {
            throw new CompileError(label.token,
                    NPStringFog.decode("")
                            + index
                            + NPStringFog.decode("")
                            + index
                            + NPStringFog.decode("")
                            + this.labels[index].token.line
                            + NPStringFog.decode("")
                            + this.labels[index].token.text
                            + NPStringFog.decode(""));
        }
        // The stored position is this local's index in locvars, which endLocal uses to find the
        // entry to close.
        this.labels[index] = new JumpFixup(token, this.localCount);
        this.locvars = (LocVars[]) android.c.d.a(this.locvars, this.localCount++,
                new LocVars(LuaString.valueOf(TokenValues.toName(token)), this.pc, 1 + this.pc));
    }

    /**
     * The closing name must equal the opening name exactly, case included, unlike label names.
     */
    void endLocal(LasmBase.V label, Token token, int offset) throws CompileError {
        visitValue(label);
        int index = label.e_();
        if (this.labels[index] == null) {
            throw new CompileError(label.token, NPStringFog.decode("")
                    + index);
        } else if (!this.labels[index].token.text.equals(token.text)) {
            throw new CompileError(label.token,
                    NPStringFog.decode("") + index
                            + NPStringFog.decode("") + index
                            + NPStringFog.decode("")
                            + this.labels[index].token.line
                            + NPStringFog.decode("")
                            + this.labels[index].token.text
                            + NPStringFog.decode(""));
        } else {
            // endpc is the current pc plus offset; for example, offset 1 at pc 7 gives 8.
            this.locvars[this.labels[index].position].endpc = offset + this.pc;
            // Clearing the slot lets the register open a new local and keeps finish from reporting
            // it as unclosed.
            this.labels[index] = null;
        }
    }

    void setStackSize(Token token) throws CompileError {
        // The stack size is never below 2, and it must not be smaller than numparams.
        this.maxstacksize = Math.max(2, LasmBase.toInt(token, 255));
        if (this.maxstacksize < this.numparams) {
            throw new CompileError(token,
                    NPStringFog.decode("") + this.maxstacksize
                            + NPStringFog.decode("") + this.numparams
                            + NPStringFog.decode(""));
        }
        // A new array replaces the old one, so any locals opened before this call are forgotten.
        this.labels = new JumpFixup[this.maxstacksize];
    }

    void addFunction(Token token, LuaAssembler function)
            throws CompileError {
        // Function names are case-insensitive, and a second function with the same name throws and
        // cites the first one's line.
        String upvalueName = token.text.toLowerCase(Locale.ENGLISH);
        JumpFixup jumpFixup = (JumpFixup) this.jumpMap.get(upvalueName);
        if (jumpFixup != null) {
            throw new CompileError(token, NPStringFog.decode("")
                    + token.text + NPStringFog.decode("")
                    + jumpFixup.token.line + NPStringFog.decode(""));
        }
        // The recorded index is this function's slot in p, which functionIndex references resolve
        // to.
        this.jumpMap.put(upvalueName,
                new JumpFixup(token, this.protoCount));
        this.p = (Prototype[]) android.c.d.a(this.p, this.protoCount++, function);
    }

    /**
     * Maps one instruction token to a codeGen call. a, b and c are operands, and prev2 and prev3
     * are extra tokens for counts, jump targets or flags. A missing operand that a case needs
     * fails inside the try and is turned into a CompileError.
     */
    void emitOp(Token opToken, LuaValue a, LuaValue b, LuaValue c, Token prev2,
            Token prev3) throws CompileError {
        visitValue(a);
        visitValue(b);
        visitValue(c);
        try {
            // token type -> opcode and operand layout
            switch (opToken.type) {
            case 5:
                this.codeGen.d(0, a.e_(), b.e_(), 0);
                return;
            case 6:
                this.codeGen.i(a.e_(), constIndex(b));
                return;
            case 7:
                // The last argument is 1 when a prev3 token is present, otherwise 0.
                this.codeGen.d(3, a.e_(), TokenValues.toInt(prev2),
                        prev3 == null ? 0 : 1);
                return;
            case 8:
                // The middle argument is the distance b - a; for example, a=2 and b=5 give 3.
                this.codeGen.d(4, a.e_(),
                        b.e_() - a.e_(), 0);
                return;
            case 9:
                this.codeGen.d(5, a.e_(), b.e_(), 0);
                return;
            case 10:
                this.codeGen.d(6, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 11:
                this.codeGen.d(7, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 12:
                this.codeGen.d(8, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 13:
                this.codeGen.d(9, a.e_(), b.e_(), 0);
                return;
            case 14:
                this.codeGen.d(10, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 15:
                this.codeGen.d(11, a.e_(),
                        TokenValues.toInt(prev2), TokenValues.toInt(prev3));
                return;
            case 16:
                this.codeGen.d(12, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 17:
                this.codeGen.d(13, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 18:
                this.codeGen.d(14, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 19:
                this.codeGen.d(15, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 20:
                this.codeGen.d(16, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 21:
                this.codeGen.d(17, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 22:
                this.codeGen.d(18, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 23:
                this.codeGen.d(19, a.e_(), b.e_(), 0);
                return;
            case 24:
                this.codeGen.d(20, a.e_(), b.e_(), 0);
                return;
            case 25:
                this.codeGen.d(21, a.e_(), b.e_(), 0);
                return;
            case 26:
                this.codeGen.d(22, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 27:
                // The first argument is a + 1, or 0 when a is absent; the target comes from
                // forwardJump and may be patched in finish.
                this.codeGen.b(23,
                        a != null ? a.e_() + 1 : 0,
                        forwardJump(prev2));
                return;
            case 28:
                this.codeGen.d(24, TokenValues.toInt(prev2),
                        rkOperand(a), rkOperand(b));
                return;
            case 29:
                this.codeGen.d(25, TokenValues.toInt(prev2),
                        rkOperand(a), rkOperand(b));
                return;
            case 30:
                this.codeGen.d(26, TokenValues.toInt(prev2),
                        rkOperand(a), rkOperand(b));
                return;
            case 31:
                this.codeGen.d(27, a.e_(),
                        b != null ? b.e_() : 0, TokenValues.toInt(prev2));
                return;
            case 32:
                this.codeGen.d(28, a.e_(),
                        b != null ? b.e_() : 0, TokenValues.toInt(prev2));
                return;
            case 33: {
                // With b present, argCount is b - a + 1 (a=1, b=3 gives 3); without it, argCount
                // is 0. resultCount is 0 when prev2 is given, otherwise c - a + 2 (a=1, c=2 gives
                // 3), or 1 when c is absent.
                int argCount = b == null ? 0 : b.e_() - a.e_() + 1;
                int resultCount = 0;
                if (prev2 == null) {
                    if (c == null) {
                        resultCount = 1;
                    } else {
                        resultCount = c.e_() - a.e_() + 2;
                    }
                }
                this.codeGen.d(29, a.e_(), argCount, resultCount);
                return;
            }
            case 34:
                // The count is b - a + 1 when b is present, otherwise 0.
                this.codeGen.d(30, a.e_(),
                        b != null ? b.e_() - a.e_() + 1 : 0, 0);
                return;
            case 35: {
                // Without a, first is 0 and count is 1. With a but no b, count is 0. With both,
                // count is b - a + 2; for example, a=0 and b=1 give 3.
                int first = a != null ? a.e_() : 0;
                int count = 1;
                if (a != null) {
                    if (b == null) {
                        count = 0;
                    } else {
                        count = b.e_() - a.e_() + 2;
                    }
                }
                this.codeGen.d(31, first, count, 0);
                return;
            }
            case 36:
                this.codeGen.b(32, a.e_(), forwardJump(prev2));
                return;
            case 37:
                this.codeGen.b(33, a.e_(), forwardJump(prev2));
                return;
            case 38:
                // The last argument is b - a - 2; for example, a=4 and b=7 give 1.
                this.codeGen.d(34, a.e_(), 0,
                        b.e_() - a.e_() - 2);
                return;
            case 39:
                this.codeGen.b(35, a.e_(), forwardJump(prev2));
                return;
            case 40: {
                // With b absent, last is a, so the count b - a becomes 0.
                LuaValue last = b == null ? a : b;
                this.codeGen.f(a.e_(), last.e_()
                        - a.e_(), TokenValues.toInt(prev2));
                return;
            }
            case 41:
                // The index may be the MAXARG_Bx placeholder from functionIndex, which finish
                // patches.
                this.codeGen.d(37, a.e_(),
                        functionIndex(prev2));
                return;
            case 42:
                this.codeGen.d(38, a.e_(),
                        b != null ? b.e_() - a.e_() + 2 : 0, 0);
                return;
            case 43:
                this.codeGen.d(40, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 44:
                this.codeGen.d(41, a.e_(), b.e_(), 0);
                return;
            case 45:
                this.codeGen.d(42, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 46:
                this.codeGen.d(43, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 47:
                this.codeGen.d(44, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 48:
                this.codeGen.d(45, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            case 49:
                this.codeGen.d(46, a.e_(),
                        rkOperand(b), rkOperand(c));
                return;
            // A directive, not an instruction: it only sets the stack size and emits nothing.
            case Token.MAXSTACKSIZE:
                setStackSize(TokenValues.toIntToken(prev2));
                return;
            default:
                throw new CompileError(opToken,
                        NPStringFog.decode("") + opToken.text
                                + NPStringFog.decode(""));
            }
        } catch (Throwable t) {
            // CompileErrors pass through unchanged so they keep their own token and message; any
            // other failure is wrapped with opToken and kept as the cause.
            if (t instanceof CompileError) {
                throw ((CompileError) t);
            }
            throw new CompileError(opToken, NPStringFog.decode("")
                    + opToken.text + NPStringFog.decode(""), t);
        }
    }

    void visitValue(LuaValue value) {
    }

    int constIndex(LuaValue v) {
        int id;
        // LasmBase.Const values already name their slot, so e_() is returned without adding
        // anything to k.
        if (v instanceof LasmBase.Const) {
            return v.e_();
        }
        Integer existing = (Integer) this.constIndexMap.get(v);
        // New values are appended to k as v.value. The first distinct constant gets 0 and the
        // second gets 1, and a repeat of the first returns 0 again.
        if (existing == null) {
            id = this.constantCount;
            this.constIndexMap.put(v, id);
            this.k = (org.luaj.vm2.LuaValue[]) android.c.d.a(this.k, this.constantCount++, v.value);
        } else {
            id = existing;
        }
        return id;
    }

    void defineLabel(Token str) throws CompileError {
        // A label marks the current pc, which is where the next emitted instruction goes; names
        // are case-insensitive and must be unique.
        String labelName = str.text.toLowerCase(Locale.ENGLISH);
        JumpFixup existing = (JumpFixup) this.labelMap.get(labelName);
        if (existing != null) {
            throw new CompileError(str, NPStringFog.decode("")
                    + str.text + NPStringFog.decode("")
                    + existing.token.line + NPStringFog.decode(""));
        }
        this.labelMap.put(labelName,
                new JumpFixup(str, this.pc));
    }

    int rkOperand(LuaValue value) {
        // Values that are LasmBase.Internal give e_() directly. Any other value gets a constant
        // slot, and Lua.RKASK marks that index as a constant operand.
        return value instanceof LasmBase.Internal ? value.e_()
                : Lua.RKASK(constIndex(value));
    }

    void setLine(Token token) throws CompileError {
        // Applies to every instruction emitted after this call until it is called again; a value
        // of 0 stops line recording.
        this.currentLine = TokenValues.toInt(token);
    }

    int forwardJump(Token prev) throws CompileError {
        // An integer token is taken as a literal offset.
        int offset = prev.type == Token.INTEGER ? TokenValues.toInt(prev) : -1;
        if (prev.type != Token.INTEGER) {
            JumpFixup targetLabel = (JumpFixup) this.labelMap.get(prev.text.toLowerCase(Locale.ENGLISH));
            if (targetLabel != null) {
                // A label that is already defined gives an immediate offset: a label at pc 2 and a
                // jump emitted at pc 9 give 2 - 9 - 1 = -8.
                offset = (targetLabel.position - this.pc) - 1;
            } else {
                // label not defined yet; patched in finish()
                this.jumpRefs = (JumpFixup[]) android.c.d.a(this.jumpRefs,
                        this.jumpRefCount++, new JumpFixup(prev, this.pc));
            }
        }
        return offset;
    }

    int functionIndex(Token str) throws CompileError {
        int reg;
        // An integer token is used as the function index directly. A name is recorded with the
        // current pc and resolved against jumpMap in finish, so a function may be added after the
        // instruction that references it.
        if (str.type == Token.INTEGER) {
            reg = TokenValues.toInt(str);
        } else {
            // placeholder index, patched in finish()
            this.labelRefs = (JumpFixup[]) android.c.d.a(this.labelRefs,
                    this.labelRefCount++, new JumpFixup(str, this.pc));
            reg = Lua.MAXARG_Bx;
        }
        return reg;
    }
}
