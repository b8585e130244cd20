/*
 * Moves the camera of a Java 3D universe by writing the view platform's transform group, either
 * jumping there at once or animating the move through one RotPosPathInterpolator kept under this
 * branch group. The three flyTo overloads all end in flyTo(Transform3D), and flyForward builds its
 * end point from the current view direction. For an animated move, the duration comes from the
 * distance and from the angle each camera axis turns, each scaled by a speed factor and capped by
 * the maximum duration. startAnimation creates the interpolator on the first animated move and
 * then reuses it, resetting its two keyframes and its Alpha on every call.
 */
package com.welvorix.gui.core.j3d.views.view3d;

import com.welvorix.gui.core.views.view3d.CameraAnimation;
import com.sun.j3d.utils.universe.SimpleUniverse;
import javax.media.j3d.Alpha;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.RotPosPathInterpolator;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/** Class to animate the flight to some views. */
public class CameraAnimationJ3D extends BranchGroup
implements CameraAnimation
{

	private boolean animationEnabled;

	private Alpha alpha;

	private RotPosPathInterpolator interpolator;

	private TransformGroup viewTransform;

	/**
	 * Milliseconds per radian, so a duration is the angle times this factor; 180 degrees per
	 * second gives 1000 / pi, about 318 ms per radian.
	 */
	private double angleSpeedFactor = 0.0;

	/**
	 * Milliseconds per meter; 200 meters per second gives 5 ms per meter.
	 */
	private double distanceSpeedFactor = 0.0;

	private long maxDuration = 0;

	public CameraAnimationJ3D( SimpleUniverse universe )
	{
		this.animationEnabled = true;
		// Every move reads its start from this transform group and writes its result back to it.
		this.viewTransform = universe.getViewingPlatform().getViewPlatformTransform();
		this.setAnimationMaxDuration( 500 );
		this.setAnimationSpeedAngle( 180 );
		// With these defaults a 90 degree turn takes about 500 ms and a 10 m move 50 ms; no
		// animation runs longer than 500 ms.
		this.setAnimationSpeedDistance( 200 );

		// set capabilities
		this.setCapability( ALLOW_CHILDREN_EXTEND );
	}

	public void setAnimationEnabled( boolean animationEnabled )
	{
		this.animationEnabled = animationEnabled;
	}

	public boolean isAnimationEnabled()
	{
		return this.animationEnabled;
	}

	public void setAnimationSpeedAngle( double degPerSecond )
	{
		this.angleSpeedFactor = 1000 / Math.toRadians( degPerSecond );
	}

	public void setAnimationSpeedDistance( double metersPerSecond )
	{
		this.distanceSpeedFactor = 1000 / metersPerSecond;
	}

	public void setAnimationMaxDuration( long milliSeconds )
	{
		this.maxDuration = milliSeconds;
	}

	public void getCurrentCameraView( Vector3d eye, Vector3d center, Vector3d up )
	{
		Transform3D transform = this.getCurrentTransform();
		eye.set( getPosition( transform ) );
		Vector3f[] axes = getAxes( transform );
		// The camera looks down its local negative z axis, so center gets a view direction, not a
		// point; flyTo(eye, center, up) reads it the same way.
		center.set( axes[2] );
		center.scale( -1 );
		up.set( axes[1] );
	}

	public void getCurrentCameraView( Vector3f eye, Vector3f center, Vector3f up )
	{
		Transform3D transform = this.getCurrentTransform();
		eye.set( getPosition( transform ) );
		Vector3f[] axes = getAxes( transform );
		center.set( axes[2] );
		center.scale( -1 );
		up.set( axes[1] );
	}

	/** moves in current view direction the given amount */
	public void flyForward( float meters )
	{
		Transform3D startTransform = this.getCurrentTransform();
		// The local forward axis is rotated into world space and scaled, so a negative meters
		// value moves backward.
		Vector3f direction = new Vector3f( 0, 0, -1 );
		startTransform.transform( direction );
		direction.scale( meters );
		Point3f startPoint = getPosition( startTransform );
		Point3f endPoint = new Point3f();
		endPoint.add( startPoint, direction );
		if( this.animationEnabled )
		{
			Quat4f startRotation = getRotation( startTransform );
			// durationFor takes the absolute distance, so backward moves still get a positive
			// duration, e.g. -2 m at 5 ms per meter gives 10 ms.
			long duration = this.durationFor( meters );
			this.startAnimation( startPoint, endPoint, startRotation, startRotation,
					Math.min( duration, this.maxDuration ) );
		}
		else
		{
			// Only the translation is replaced, so the orientation stays the same.
			startTransform.setTranslation( new Vector3d( endPoint ) );
			this.viewTransform.setTransform( startTransform );
		}
	}

	/** flies to the given position and orientation angles 
	 * @param eye position
	 * @param ax rotation around x axis in radians
	 * @param ay rotation around y axis in radians
	 * @param az rotation around z axis in radians
	 */
	public void flyTo( Vector3d eye, double ax, double ay, double az )
	{
		Transform3D transform = new Transform3D(), rotX = new Transform3D(), rotY = new Transform3D(), rotZ = new Transform3D();
		rotX.rotX( ax );
		rotY.rotY( ay );
		// The product is rotX * rotY * rotZ, so a vector is turned about z first, then y, then x.
		transform.mul( rotX, rotY );
		rotZ.rotZ( az );
		transform.mul( rotZ );
		transform.setTranslation( eye );
		this.flyTo( transform );
	}

	/** flies to the given position and view direction */
	public void flyTo( Vector3d eye, Vector3d center, Vector3d up )
	{
		Vector3d x, y, z;
		y = new Vector3d( up.x, up.y, up.z );// Matrix3d order is row major,
		// so this has not to be transposed
		z = new Vector3d( center.x, center.y, center.z );
		z.scale( -1 );
		y.normalize();
		z.normalize();
		x = new Vector3d();
		// x = y cross z gives a right-handed frame; y is not corrected afterwards, so the axes are
		// only orthonormal when up is perpendicular to center.
		x.cross( y, z );
		x.normalize();
		Transform3D transform = new Transform3D();
		// The columns are the camera's x, y and z axes in world coordinates, which map local
		// negative z onto the view direction.
		transform.set( new Matrix3d( x.x, y.x, z.x, x.y, y.y, z.y, x.z, y.z, z.z ) );
		transform.setTranslation( eye );
		this.flyTo( transform );
	}

	/** flies to the given position and orientation by a Transform3D */
	public void flyTo( Transform3D target )
	{
		if( this.animationEnabled )
		{
			Point3f targetPoint = getPosition( target );
			Vector3f[] targetAxes = getAxes( target );
			Quat4f targetRotation = getRotation( target );

			Transform3D startTransform = this.getCurrentTransform();
			Point3f startPoint = getPosition( startTransform );
			Vector3f[] startAxes = getAxes( startTransform );
			Quat4f startRotation = getRotation( startTransform );

			float distance = startPoint.distance( targetPoint );
			// Each angle is the acos of the dot product of the matching start and target axes,
			// from 0 to pi radians.
			double angleX = Math.acos( startAxes[0].dot( targetAxes[0] ) );
			double angleY = Math.acos( startAxes[1].dot( targetAxes[1] ) );
			double angleZ = Math.acos( startAxes[2].dot( targetAxes[2] ) );

			// interpolation duration is set the longer distance to make position
			// an rotation animation synchronous
			long duration = durationFor( distance );
			// The longest of the distance time and the three axis times is used, e.g. 10 m (50 ms)
			// and a 90 degree turn (500 ms) give 500 ms, so position and rotation finish together.
			duration = Math.max( duration, (long)( angleX * this.angleSpeedFactor ) );
			duration = Math.max( duration, (long)( angleY * this.angleSpeedFactor ) );
			duration = Math.max( duration, (long)( angleZ * this.angleSpeedFactor ) );
			this.startAnimation( startPoint, targetPoint, startRotation, targetRotation,
					Math.min( duration, this.maxDuration ) );
		}
		else
		{
			this.viewTransform.setTransform( target );
		}
	}

	private void startAnimation( Point3f startPoint, Point3f targetPoint, Quat4f startRotation,
			Quat4f targetRotation, long duration )
	{
		// alpha object and interpolator are initialized only once
		if( this.interpolator == null )
		{
			// initialize alpha
			this.alpha = new Alpha( 1, 1 );
			// initialize interpolator
			Transform3D axis = new Transform3D();
			// A zero-angle rotation gives the identity, so the keyframe positions and rotations
			// are used as they are, in the view transform's parent frame.
			axis.set( new AxisAngle4f( 1, 0, 0, 0 ) );
			// Knot 0 holds the start keyframe and knot 1 the target, reached when alpha goes from
			// 0 to 1.
			float[] knots = { 0, 1 };
			Quat4f[] quats = { new Quat4f(), new Quat4f() };
			Point3f[] positions = { new Point3f(), new Point3f() };
			this.interpolator = new RotPosPathInterpolator( this.alpha, this.viewTransform, axis,
					knots, quats, positions );
			// attach the interpolator through its own branch group
			BranchGroup interpolatorGroup = new BranchGroup();
			interpolatorGroup.addChild( this.interpolator );
			// Adding a child after this group is live relies on the ALLOW_CHILDREN_EXTEND
			// capability set in the constructor.
			this.addChild( interpolatorGroup );
			// The very large bounds around the origin keep the interpolator scheduled wherever the
			// camera moves.
			BoundingSphere bounds = new BoundingSphere( new Point3d(), 100000 );
			this.interpolator.setSchedulingBounds( bounds );
		}
		// set start and target position
		this.interpolator.setQuat( 0, startRotation );
		this.interpolator.setQuat( 1, targetRotation );
		this.interpolator.setPosition( 0, startPoint );
		this.interpolator.setPosition( 1, targetPoint );
		// A new single-loop Alpha per move runs from 0 to 1 over the computed duration.
		this.alpha = new Alpha( 1, duration );
		this.interpolator.setAlpha( this.alpha );
		// Moving the start time back by the trigger time makes the alpha begin rising at the
		// current moment.
		this.alpha.setStartTime( System.currentTimeMillis() - this.alpha.getTriggerTime() );
	}

	private long durationFor( float distance )
	{
		return (long)( Math.abs( distance ) * this.distanceSpeedFactor );
	}

	public Transform3D getCurrentTransform()
	{
		Transform3D result = new Transform3D();
		this.viewTransform.getTransform( result );
		return result;
	}

	private static Point3f getPosition( Transform3D transform )
	{
		Point3f result = new Point3f();
		// Transforming the origin point yields only the translation part of the transform.
		transform.transform( result );
		return result;
	}

	private static Vector3f[] getAxes( Transform3D transform )
	{
		Vector3f xAxis = new Vector3f( 1, 0, 0 );
		Vector3f yAxis = new Vector3f( 0, 1, 0 );
		Vector3f zAxis = new Vector3f( 0, 0, 1 );
		// Transforming a vector applies the rotation and scale but not the translation.
		transform.transform( xAxis );
		transform.transform( yAxis );
		transform.transform( zAxis );
		return new Vector3f[] { xAxis, yAxis, zAxis };
	}

	private static Quat4f getRotation( Transform3D transform )
	{
		Quat4f result = new Quat4f();
		transform.get( result );
		// cope with the case that the rotation is not well defined
		// then assume a rotation angle of zero, the identity quaternion, for
		// interpolation
		if( Float.isNaN( result.x ) )
		{
			result = new Quat4f( 0, 0, 0, 1 );
		}
		return result;
	}
}
