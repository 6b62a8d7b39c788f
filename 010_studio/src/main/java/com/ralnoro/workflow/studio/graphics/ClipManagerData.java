/*
 * A marker interface with no members, used only as a type tag.
 */
package com.ralnoro.workflow.studio.graphics;

public interface ClipManagerData {
}
