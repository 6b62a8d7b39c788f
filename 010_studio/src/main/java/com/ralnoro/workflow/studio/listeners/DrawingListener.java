package com.ralnoro.workflow.studio.listeners;

/**
 * Holds the listeners that perform drawing operations for
 * StudioFrameListener.
 */
public class DrawingListener {
  private DrawingPopupListener drawingPopupListener;
  
  public DrawingListener( StudioFrameListener studioFrameListener ) {
    this.drawingPopupListener = new DrawingPopupListener(studioFrameListener);
  }
  
  public DrawingPopupListener getDrawingPopupListener() {
    return drawingPopupListener;
  }
}
