// Stand-in for the app's backend (stubs/backend): an error reply {"code":code,"msg":msg,"root":null}.
package backend;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
