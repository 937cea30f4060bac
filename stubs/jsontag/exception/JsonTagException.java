package jsontag.exception;

/**
 * Stand-in for the jsontag framework (which cannot be had): an error answered to the caller as
 * JSON with its message and code.
 */
public class JsonTagException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public JsonTagException(String message) {
		this(message, -1);
	}

	public JsonTagException(String message, int exceptionCode) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
