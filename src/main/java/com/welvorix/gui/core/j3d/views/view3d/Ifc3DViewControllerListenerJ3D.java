package com.welvorix.gui.core.j3d.views.view3d;

import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.controller.ViewControllerAdapter;
import com.welvorix.gui.core.controller.ViewControllerListener;
import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/** view controller listener implementation */
public class Ifc3DViewControllerListenerJ3D extends ViewControllerAdapter
{

	private Ifc3DViewJ3D view;

	public Ifc3DViewControllerListenerJ3D( Ifc3DViewJ3D view )
	{
		this.view = view;
	}

	/**
	 * mouse navigation mode changed
	 * @param mode navigation mode
	 */
	public void navigationModeChanged( ViewController.NavigationMode mode )
	{
		this.view.setNavigationType( mode );

	}

	/**
	 * grid visibility changed
	 * @param visible show or hide grid
	 */
	public void gridVisibilityChanged( boolean visible )
	{
		this.view.setGridVisible( visible );
	}

	/**
	 * coordinate system visibility changed
	 * @param show show or hide coord system
	 */
	public void coordSystemVisibilityChanged( boolean show )
	{
		this.view.setOriginVisible( show );
	}

	/**
	 * edge view state changed
	 * @param enabled edge view on or off
	 */
	public void edgeViewStateChanged( boolean enabled )
	{
		this.view.setEdgeView( enabled );
	}

	/**
	 * wireframed view state changed
	 * @param enabled wireframed view on or off
	 */
	public void wireframedViewStateChanged( boolean enabled )
	{
		this.view.setWireFramedView( enabled );
	}

	/**
	 * standard view set
	 * @param viewOrientation set view orientation
	 */
	public void viewSet( ViewController.StandardView viewOrientation )
	{
		// true selects the positive direction of an axis; for diagonal views the two flags give
		// the signs of x and y.
		switch( viewOrientation )
		{
			case X_POS_VIEW:
				this.view.setXview( true );
				break;
			case X_NEG_VIEW:
				this.view.setXview( false );
				break;
			case Y_POS_VIEW:
				this.view.setYview( true );
				break;
			case Y_NEG_VIEW:
				this.view.setYview( false );
				break;
			case Z_POS_VIEW:
				this.view.setZview( true );
				break;
			case Z_NEG_VIEW:
				this.view.setZview( false );
				break;
			case X_POS_Y_POS_VIEW:
				this.view.setXYview( true, true );
				break;
			case X_POS_Y_NEG_VIEW:
				this.view.setXYview( true, false );
				break;
			case X_NEG_Y_POS_VIEW:
				this.view.setXYview( false, true );
				break;
			case X_NEG_Y_NEG_VIEW:
				this.view.setXYview( false, false );
				break;
			// Any other standard view leaves the camera unchanged.
			default:
				break;
		}

	}

	/**
	 * reset current view
	 */
	public void viewResetted()
	{
		this.view.resetView();
	}

	/**
	 * flies to the given position and view direction 
	 */
	public void flyTo( Vector3d eye, Vector3d center, Vector3d up )
	{
		// center is taken as a view direction, not as a target point.
		this.view.getCameraAnimation().flyTo( eye, center, up );
	}

	/** flies to the given position and orientation by a Transform3D */
	public void flyTo( Transform3D target, ViewControllerListener listener )
	{
		this.view.getCameraAnimation().flyTo( target );
	}

	/** flies to the given position and orientation angles 
	 * @param eye position
	 * @param ax rotation around x axis in radians
	 * @param ay rotation around y axis in radians
	 * @param az rotation around z axis in radians
	 */
	public void flyTo( Vector3d eye, double ax, double ay, double az, ViewControllerListener listener )
	{
		// Angles are in radians; the z rotation is applied first, then y, then x.
		this.view.getCameraAnimation().flyTo( eye, ax, ay, az );
	}

	/** moves in current view direction the given amount 
	 * @param deltaZ movement along the view direction
	*/
	public void flyForward( double deltaZ )
	{
		// Narrowed to float, the precision the camera animation uses.
		this.view.getCameraAnimation().flyForward( (float)deltaZ );
	}
}
