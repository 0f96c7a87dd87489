/*
 * Shows one photo whose URL and position arrive as fragment arguments. Once the activity exists,
 * it starts ApplyObjectImage on the thread-pool executor with the image view and a default
 * drawable resource. A pinch listener multiplies a running scale, clamps it and applies it through
 * the image view's matrix. Subclasses can change PhotoUrl and defaultImageRes before calling this
 * onActivityCreated.
 */
package tors.derventa.fragment;

import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tors.derventa.R;
import tors.derventa.util.ApplyObjectImage;

public class PhotoFragment extends Fragment 
{
    ImageView imageView;
    ScaleGestureDetector scaleDetector;
    Matrix scaleMatrix = new Matrix();
    Float scale = 1f;
    public int Position;
    public String PhotoUrl = "";
    protected int defaultImageRes = R.drawable.default_img;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    	super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so imageView is already set when the load starts.
        new ApplyObjectImage(getActivity(), PhotoUrl, imageView,defaultImageRes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null, and it should hold the keys "position" and "photoUrl".
        Position = getArguments().getInt("position");
        PhotoUrl = getArguments().getString("photoUrl");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.galleryphoto, null);
         imageView = (ImageView)v.findViewById(R.id.galleryimage);       
         scaleDetector =
                 new ScaleGestureDetector(getActivity(),
                         new ScaleListener());
        return v;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
    	// These values go into the saved state, but onCreate here reads position and URL only from
    	// the arguments.
    	outState.putInt("position", Position);
    	outState.putString("photourl", PhotoUrl);
    	super.onSaveInstanceState(outState);
    }
    
    private class ScaleListener extends
    ScaleGestureDetector.SimpleOnScaleGestureListener {

@Override
public boolean onScale(ScaleGestureDetector detector) {           
// Starting at 1 with a factor of 1.5, the scale becomes 1.5. Repeated zooming caps at 5.0, and
// shrinking stops at 0.1.
scale *= detector.getScaleFactor();
scale = Math.max(0.1f, Math.min(scale, 5.0f));
scaleMatrix.setScale(scale, scale);
imageView.setImageMatrix(scaleMatrix);
return true;
}
    }
}
