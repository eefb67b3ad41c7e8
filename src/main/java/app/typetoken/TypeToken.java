/*
 * Pairs a reflective Type with its raw Class and a hash taken once in the constructor. Both
 * derived fields come from the stored runtime type, so equals compares only that type and hashCode
 * returns the cached value. The constructor is package-private, so code outside this package
 * builds instances through the two of factories.
 */
package app.typetoken;

import X3.b_2;

import java.lang.reflect.Type;

public class TypeToken {

    final Class rawType;

    final Type runtimeType;

    final int cachedHash;

    /**
     * Constructs a type token for {@code type}.
     */
    TypeToken(Type type) {
        this.runtimeType = b_2.b((Type) X3.a_2.b(type));
        this.rawType = b_2.k(runtimeType);
        this.cachedHash = runtimeType.hashCode();
    }

    public static TypeToken of(Class<?> type) {
        TypeToken typeToken = new TypeToken(type);
        return typeToken;
    }

    public static TypeToken of(Type type) {
        return new TypeToken(type);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class getRawType() {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return runtimeType;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && b_2.f(runtimeType, ((TypeToken) o).runtimeType);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return b_2.u(runtimeType);
    }
}
