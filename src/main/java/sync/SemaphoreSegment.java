/*
 * C_2 subclass holding an atomic slot array sized by f_2.h(), with n() reporting that same size.
 * o() stores the f_2.e() marker in the given slot, ignoring the throwable and context, then calls
 * p().
 */
package sync;

import Bc.C_2;
import Bc.F_2;
import Fc.f_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

final class SemaphoreSegment extends C_2 {
    private final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        // Sized by the same call that n() returns, so array length and n() agree as long as
        // f_2.h() stays constant.
        this.slots = new AtomicReferenceArray(f_2.h());
    }

    @Override
    public int n() {
        return f_2.h();
    }

    @Override
    public void o(int index, Throwable e, CoroutineContext context) {
        F_2 marker = f_2.e();
        this.getSlots().set(index, marker);
        p();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.c + ", hashCode=" + this.hashCode() + ']';
    }
}
