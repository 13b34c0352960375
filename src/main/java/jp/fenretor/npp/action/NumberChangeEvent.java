/*
 * Carries a number model change to listeners: the model, a change type and an optional target
 * array, stored as given.
 */
package jp.fenretor.npp.action;

import jp.fenretor.npp.NumberModel;

public class NumberChangeEvent
{
	public static final int TYPE_REMOVE = 1;
	public static final int TYPE_OTHER  = 2;
	
	private NumberModel nm_;	
	private int type_;
	private int[] target_;
	
	
	public NumberChangeEvent(final NumberModel nm)
	{
		// Defaults to a removal with no target, so getTarget returns null for events built this
		// way.
		this(nm, TYPE_REMOVE, null);
	}
	
	
	public NumberChangeEvent(final NumberModel nm, final int type, 
			final int[] target)
	{
		nm_ = nm;
		type_ = type;
		target_ = target;
	}

	public NumberModel getNumberModel()
	{
		return nm_;
	}

	public int getType()
	{
		return type_;
	}

	public int[] getTarget()
	{
		return target_;
	}
	
	

}
