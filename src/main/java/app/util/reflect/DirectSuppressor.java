package app.util.reflect;

@SuppressWarnings("JavaDoc")
public class DirectSuppressor extends ReflectiveSuppressor {
    /**
     * Calls addSuppressed directly and skips the reflective lookup; the runtime must provide the
     * method.
     */
    @Override
    public void suppress(Throwable throwable, Throwable other) {
        throwable.addSuppressed(other);
    }
}
