package com.ralnoro.workflow.studio.drawing.ports;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * Port of a swimlane; it never connects to another port.
 */
public class SwimlaneFigPort extends NetPort
{
  /**
   * Creates a port on the given node.
   *
   * @param parent The node we're attached onto.
   */
  public SwimlaneFigPort(NetNode parent)
  {
    super(parent);
    setHighlight(true);
  }

  /**
   * Return the default edge class to use for the given port.
   *
   * @param otherPort
   * @return
   */
  protected Class defaultEdgeClass(NetPort otherPort)
  {
    try
    {
      // Shares the note edge class, although canConnectTo means no edge ever starts from this
      // port.
      return Class.forName("com.ralnoro.workflow.studio.drawing.base.NoteFigConnectionEdge");
    }
    catch (ClassNotFoundException ignore)
    {
      return null;
    }
  }

  /**
   * This port never connects to another port.
   * @param gm
   * @param anotherPort
   * @return
   */
  public boolean canConnectTo(GraphModel gm, Object anotherPort)

  {
    // Every attempt is refused, so a swimlane never starts an edge.
    return false;
    
  }
}
