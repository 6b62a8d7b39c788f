/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralnoro.workflow.studio.graphics;

class DrawingNavigator$1 {}
