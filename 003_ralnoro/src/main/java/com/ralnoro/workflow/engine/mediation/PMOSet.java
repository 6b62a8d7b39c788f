package com.ralnoro.workflow.engine.mediation;

import java.util.HashSet;
import java.util.Iterator;

/**
 * <code>PMOSet</code> is a set of {@link ProcessMediationObject} objects.
 * A PMOSet CANNOT have more than one ProcessMediationObject with the same id.
 * <p/>
 * Calling <code>add( ProcessMediationObject )</code><br>
 * <ul><li>Returns true for a successful <code>add</code>.</li>
 * <li>Returns false if a different ProcessMediationObject with the same Id of the one
 * specified is added. In this case, the ProcessMediationObject previously in the PMOSet is
 * replaced. <strong>Caution:</strong> Don't write code that relies on the current
 * ProcessMediationObject being the opposite of the return.</li></ul>
 */
public class PMOSet extends HashSet{

    private static final long serialVersionUID = 1L;
	/**
	 * Adds a {@link ProcessMediationObject} to the set.
	 * A ProcessMediationObject is considered to be in the set if another PMO with the same Id is in the set.
	 * <p/>
	 * Calling <code>add( ProcessMediationObject )</code><br>
	 * <ul><li>Returns true for a successful <code>add</code>.</li>
	 * <li>Returns false if a different ProcessMediationObject with the same Id of the one
	 * specified is added. In this case, the ProcessMediationObject previously in the PMOSet is
	 * replaced. <strong>Caution:</strong> The opposite of the return from this method does not yield
	 * true if the current ProcessMediationObject is in the PMOSet.</li></ul>
	 * @see java.util.HashSet#add(java.lang.Object)
	 */
	@Override
	public boolean add( Object oPMO ){
		if( !(oPMO instanceof ProcessMediationObject ) ) throw new IllegalArgumentException("Object must be an instance of ProcessMediationObject");
		ProcessMediationObject pmo = (ProcessMediationObject)oPMO;
		boolean addResult=true;
		ProcessMediationObject existingPMO = this.find( pmo );
		if( null !=existingPMO  ){
			// The old entry is removed before adding, because HashSet.add would keep an existing
			// element that is equal.
			remove( existingPMO );
			super.add( pmo );
			addResult=false;
		}
		else{
			super.add( pmo );
		}
		return addResult;
	}
	/**
	 * Returns the first element whose id equals pmo's id, or null. Elements with a null id throw
	 * only when compared against.
	 */
	public ProcessMediationObject find(ProcessMediationObject pmo ){
		ProcessMediationObject p;
		ProcessMediationObject r=null;
		Iterator pmoIter = this.iterator();
		while(pmoIter.hasNext() ){
			p=(ProcessMediationObject)pmoIter.next();
			if( pmo.getId().equals(p.getId())  ){
				r=p;
				break;
			}
		}
		return r;
	}
}
