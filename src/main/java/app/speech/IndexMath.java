package app.speech;

public final class IndexMath {

    // Index 0 has no predecessor; the throw raises a NullPointerException.
    public static final int previousIndex(int index) {
        if (index == 0) {
            throw null;
        }
        return index - 1;
    }
}
