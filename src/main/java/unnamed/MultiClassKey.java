/*
 * Mutable pair of classes used as a value key: equality and hash both depend on the two classes in
 * order, and set lets one instance be refilled. Both classes must be non-null before equals or
 * hashCode, which call methods on them.
 */
package unnamed;

public class MultiClassKey {

    private Class<?> firstClass;

    private Class<?> secondClass;

    public MultiClassKey() {

    }

    public MultiClassKey(Class<?> first, Class<?> second) {
        this.set(first, second);
    }

    public void set(Class<?> first, Class<?> second) {
        this.firstClass = first;
        this.secondClass = second;
    }

    @Override
    public String toString() {
        return "MultiClassKey{"
                + "first=" + firstClass
                + ", second=" + secondClass
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MultiClassKey that = (MultiClassKey) o;
        if (!this.firstClass.equals(that.firstClass)) {
            return false;
        }
        return this.secondClass.equals(that.secondClass);
    }

    @Override
    public int hashCode() {
        int result = this.firstClass.hashCode();
        // Order matters: (A, B) and (B, A) are not equal, and their hashes usually differ.
        result = 31 * result + this.secondClass.hashCode();
        return result;
    }
}
