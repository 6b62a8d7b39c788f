/*
 * The stop node of a drawing, rendered by a StopFig with four ConnectionPorts and linked to an
 * engine Process. initialize(Hashtable) builds a new figure, while initialize(StopFig) adopts one
 * supplied by the caller. Both create ports, hand them to the figure and take the next class-wide
 * number. The constructor runs the first form.
 */
package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.ports.ConnectionPort;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

public class StopNode extends StudioNode
	implements Serializable, MouseListener {

    protected int                       _number;
    private StopFig stopFig;
    private com.ralnoro.workflow.engine.mediation.Process process;

    public StopNode() {
        // initialize does not read the table, so an empty one is enough.
        initialize(new Hashtable());
    }

    public void initialize(Hashtable args) {
        stopFig = new StopFig();
        netPorts  = new NetPort[4];
        
        for(int idx = 0; idx < netPorts.length; idx++) {
            addPort( netPorts[idx] = new ConnectionPort(this) );
        }
        stopFig.setOwner(this);
        // The number is taken before the ports reach the figure; neither step depends on the
        // other.
        _number = _NextNumber ++;

        stopFig.setConnectionPorts(netPorts);
        setFig(stopFig);
    }

    /**
     * Uses the given figure instead of a new one and makes this node its owner. Each call draws a
     * fresh number.
     */
    public void initialize(StopFig stopFig) {
      this.stopFig = stopFig;
      stopFig.setOwner(this);

      netPorts  = new NetPort[4];
      for(int idx = 0; idx < netPorts.length; idx++) {
        addPort( netPorts[idx] = new ConnectionPort(this) );
      }

      stopFig.setConnectionPorts(netPorts);
      setFig(stopFig);
      _number = _NextNumber ++;
    }

    /**
     * Class-wide and starting at 1; both initialize forms advance it.
     */
    static int _NextNumber = 1;

    public int getNumber() {
        return _number;
    }

    public String getId() {
        return ""+ _number;
    }

    public FigNode makePresentation(Layer lay) {
        return stopFig;
    }

    
    // MouseListener interface implementations.
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    public void mousePressed(MouseEvent e) {
    }
    
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
    

    // Key event handlers.
    public void keyTyped(KeyEvent e) {
    }
    
    public void keyReleased(KeyEvent e) {
    }
    
    public void keyPressed(KeyEvent e) {
    }

    public void setProcess(com.ralnoro.workflow.engine.mediation.Process newProcess) {
        this.process = newProcess;
    }

    public com.ralnoro.workflow.engine.mediation.Process getProcess() {
        return process;
    }
    
    /**
     * Returns whichever figure the latest initialize call installed.
     */
    public StopFig getStopFig() {
        return stopFig;
    }
}
