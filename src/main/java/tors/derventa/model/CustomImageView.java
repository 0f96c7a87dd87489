package tors.derventa.model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view that the user drags, pinch-zooms and rotates by rewriting its image matrix on every
 * touch event.
 */
public class CustomImageView extends AppCompatImageView implements View.OnTouchListener {

    // these matrices will be used to scale points of the image
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix drawMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDistance = 1f;
    float oldRotation;
    float[] startPoints;

    public CustomImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor registers the touch listener, so views built with the other two get no
     * gesture handling.
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnTouchListener(this);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        // Needs at least two pointers, since indexes 0 and 1 are read.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Keeps part of the image on screen. Values 2 and 5 are the x and y translation, and 0 and 4
     * are the scales. With width 500, an x translation of 520 becomes 490, leaving 10 px visible.
     * Only one edge is corrected per call.
     */
    public void fixing() {
        float[] values = new float[9];
        matrix.getValues(values);

        float[] drawValues = new float[9];
        drawMatrix.getValues(drawValues);

        int width = getWidth();
        int height = getHeight();
        Drawable d = getDrawable();
        if (d != null) {
            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();
            // Displayed width, e.g. scale 2 on a 300 px drawable gives 600.
            int scaleWidth = (int) (values[0] * dWidth);
            int scaleHeight = (int) (values[4] * dHeight);

            if (values[2] > width - 1) {
                values[2] = width - 10;
            } else if (values[5] > height - 1) {
                values[5] = height - 10;
            } else if (values[2] < -(scaleWidth - 1)) {
                values[2] = -(scaleWidth - 10);
            } else if (values[5] < -(scaleHeight - 1)) {
                values[5] = -(scaleHeight - 10);
            }

            matrix.setValues(values);
            drawMatrix.set(matrix);
        }

    }

    // This method is where all the action gets done
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Typecast a few things for readability
        ImageView view = (ImageView) v;
        // setImageMatrix only takes effect in MATRIX scale type.
        view.setScaleType(ImageView.ScaleType.MATRIX);

        // handling touch events
        switch (event.getAction()&MotionEvent.ACTION_MASK) {

            // first finger down only
            case MotionEvent.ACTION_DOWN:
                // remember the first finger: when the finger move, it move only in this mode
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            // second finger down while first finger already down
            case MotionEvent.ACTION_POINTER_DOWN:
                // set both finger position as start position
                oldDistance = spacing(event);
                // Fingers closer than 10 px would make the scale ratio jump, so zoom does not
                // start.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = ZOOM;
                }
                startPoints = new float[4];
                startPoints[0] = event.getX(0);
                startPoints[1] = event.getX(1);
                startPoints[2] = event.getY(0);
                startPoints[3] = event.getY(1);

                oldRotation = rotation(event);
                break;

            // a finger is up
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, and dragging resumes only after a new
                // ACTION_DOWN.
                mode = NONE;
                break;

            // mouse or finger move
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Restarting from savedMatrix applies the total offset from the start point,
                    // so moves do not accumulate.
                    matrix.set(savedMatrix);
                    // translate by the distance moved from the start point
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                }
                else if (mode==ZOOM) {
                    if (event.getPointerCount() == 2) {
                        //Distance
                        float newDistance = spacing(event);
                        matrix.set(savedMatrix);
                        if (newDistance > 10f) {
                            // Fingers 100 px apart at the start and 150 px now give scale 1.5
                            // around midPoint.
                            float scale = newDistance / oldDistance;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        //Rotation
                        if (startPoints != null) {
                            float rotation = rotation(event) - oldRotation;
                            // Rotation pivots on the view centre, not on the finger midpoint.
                            matrix.postRotate(rotation, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                        }
                    }
                }
                break;
        }

        fixing();
        view.setImageMatrix(drawMatrix);

        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

}
