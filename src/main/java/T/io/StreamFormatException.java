package T.io;

import java.io.IOException;

/**
 * Thrown when a stream does not hold what its format byte announces.
 */
public class StreamFormatException extends IOException {
    /**
     * No message; the other constructor says what the stream held instead.
     */
    public StreamFormatException() {
    }

    public StreamFormatException(String message) {
        super(message);
    }
}
