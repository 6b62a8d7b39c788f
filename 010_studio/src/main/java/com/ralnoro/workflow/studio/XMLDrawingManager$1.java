/*
 * Declares a package-private class that has no fields, constructors or methods.
 */
package com.ralnoro.workflow.studio;

class XMLDrawingManager$1 {
}
