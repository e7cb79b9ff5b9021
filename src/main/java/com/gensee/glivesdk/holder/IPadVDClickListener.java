/*
 * A subtype of IVDClickListener that adds no members of its own.
 */
package com.gensee.glivesdk.holder;

public interface IPadVDClickListener extends IVDClickListener {
}
