/*
 * Public factory functions that return KSerializer values. Functions with no arguments, and
 * extensions on the various receiver types, each return an object held in a static member.
 * Functions that take serializers build a new composite object on every call, for lists, maps, map
 * entries, triples and contextual classes. NullableSerializer wraps a serializer only when its
 * descriptor does not report itself as nullable.
 */
package serializers

import Lc.G_2
import Lc.J0_2
import Lc.O0_2
import Lc.P0_2
import Lc.Q_2
import Lc.V0_2
import Lc.Y0_2
import Lc.a1_2
import Lc.b0_2
import Lc.c1_2
import Lc.d0_2
import Lc.e1_2
import Lc.f1_2
import Lc.g1_2
import Lc.m0_2
import Lc.n0_2
import Lc.o_2
import Lc.s0_2
import Lc.y_2
import Lc.z_2
import Xb.C_2
import Xb.E_2
import Xb.J_2
import kotlin.jvm.internal.U_2
import kotlin.jvm.internal.W_2
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.l_2
import kotlin.jvm.internal.p_2
import kotlin.jvm.internal.q_2
import kotlin.jvm.internal.w_2
import kotlin.reflect.KClass
import kotlin.time.b_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.c_2
import kotlinx.serialization.internal.d_2
import kotlinx.serialization.internal.e_2
import kotlinx.serialization.internal.f_2
import kotlinx.serialization.internal.g_2
import kotlinx.serialization.internal.h
import kotlinx.serialization.internal.i
import kotlinx.serialization.internal.k_2

/**
 * The result depends only on the receiver's type, never on its value, and repeated calls return
 * the same held object.
 */
public fun kotlin.jvm.internal.i.serializer(): KSerializer<*> = Lc.h.a

public fun j_2.serializer(): KSerializer<*> = Lc.j_2.a

public fun l_2.serializer(): KSerializer<*> = o_2.a

public fun p_2.serializer(): KSerializer<*> = y_2.a

public fun q_2.serializer(): KSerializer<*> = G_2.a

public fun w_2.serializer(): KSerializer<*> = Q_2.a

public fun kotlin.jvm.internal.y_2.serializer(): KSerializer<*> = b0_2.a

public fun U_2.serializer(): KSerializer<*> = O0_2.a

public fun W_2.serializer(): KSerializer<*> = P0_2.a

public fun sc.a_2.a_3.serializer(): KSerializer<*> = g1_2.a

/**
 * Each of these no-argument factories returns a held object rather than building a new one.
 */
public fun BooleanSerializer(): KSerializer<*> = kotlinx.serialization.internal.a_2.c

public fun ByteSerializer(): KSerializer<*> = kotlinx.serialization.internal.b_2.c

public fun CharSerializer(): KSerializer<*> = c_2.c

public fun StringSerializer(): KSerializer<*> = d_2.c

public fun UnitSerializer(): KSerializer<*> = e_2.c

public fun NothingSerializer(): KSerializer<*> = m0_2.a

/**
 * Wraps the given element serializer in a new object on every call.
 */
public fun ListSerializer(elementSerializer: KSerializer<*>): KSerializer<*> = Lc.f_2(elementSerializer)

public fun MapSerializer(keySerializer: KSerializer<*>, valueSerializer: KSerializer<*>): KSerializer<*> =
    s0_2(keySerializer, valueSerializer)

/**
 * Takes the same two inputs as MapSerializer but builds a different composite type.
 */
public fun LinkedHashMapSerializer(keySerializer: KSerializer<*>, valueSerializer: KSerializer<*>): KSerializer<*> =
    d0_2(keySerializer, valueSerializer)

public fun MapEntrySerializer(keySerializer: KSerializer<*>, valueSerializer: KSerializer<*>): KSerializer<*> =
    Lc.W_2(keySerializer, valueSerializer)

/**
 * This overload takes no element serializer and returns a held object.
 */
public fun ListSerializer(): KSerializer<*> = f_2.c

public fun PairSerializer(): KSerializer<*> = g_2.c

/**
 * The three serializers are passed to the new object in the order given.
 */
public fun TripleSerializer(
    aSerializer: KSerializer<*>,
    bSerializer: KSerializer<*>,
    cSerializer: KSerializer<*>
): KSerializer<*> = V0_2(aSerializer, bSerializer, cSerializer)

public fun BooleanArraySerializer(): KSerializer<*> = h.c

public fun CharArraySerializer(): KSerializer<*> = i.c

public fun DoubleArraySerializer(): KSerializer<*> = kotlinx.serialization.internal.l_2.c

public fun LongArraySerializer(): KSerializer<*> = k_2.c

public fun IntArraySerializer(): KSerializer<*> = kotlinx.serialization.internal.j_2.c

public fun KSerializer<*>.NullableSerializer(): KSerializer<*> {
    // already nullable serializers are returned unchanged
    if (descriptor.b()) {
        return this
    }
    // A non-nullable serializer gets a new wrapper on every call.
    return n0_2(this)
}

/**
 * Each unsigned array factory hangs off its own receiver type and returns a held object.
 */
public fun C_2.a_2.ubyteArraySerializer(): KSerializer<*> = Y0_2.a

public fun E_2.a_2.ushortArraySerializer(): KSerializer<*> = a1_2.a

public fun Xb.G_2.a_2.uintArraySerializer(): KSerializer<*> = c1_2.a

public fun J_2.a_2.ulongArraySerializer(): KSerializer<*> = e1_2.a

/**
 * Unlike the neighbouring factories, this one reads the member b.
 */
public fun Unit.voidSerializer(): KSerializer<*> = f1_2.b

public fun b_2.a_2.durationSerializer(): KSerializer<*> {
    return z_2.a
}

/**
 * Pairs the class with the given serializer in a new object on every call.
 */
public fun contextualSerializer(kClass: KClass<*>, elementSerializer: KSerializer<*>): KSerializer<*> {
    return J0_2(kClass, elementSerializer)
}
