/*
 * Tile source for JPEG map tiles stored under a fixed source name, with zoom levels 0 to 17 and a
 * tile size chosen by the caller. The tile provider asks it for a relative path for each tile and
 * for a Drawable decoded from a file or a stream. A decoding failure gives null instead of an
 * exception.
 */
package tors.derventa.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;
import java.util.Random;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public class MapQuestJPEGTiles implements ITileSource {

    protected final Random random = new Random();
    protected final String sourceName;
    protected final String imageFileEnding;
    private final ResourceProxy.string mResourceId = null;
    // ===========================================================
    // Class specific
    // ===========================================================
    private static int globalOrdinal = 0;
    // ===========================================================
    // Instance stuff
    // ===========================================================
    private final int mOrdinal = globalOrdinal++;
    private final int mMaximumZoomLevel;
    private final int mMinimumZoomLevel;
    private final int mTileSizePixels;

    /**
     * pTileSizePixels is stored as given; the name, the file ending and the zoom range are fixed.
     */
    public MapQuestJPEGTiles(final int pTileSizePixels) {
        super();
        this.sourceName = "MapQuest";
        this.imageFileEnding = ".jpg";
        this.mMinimumZoomLevel = 0;
        this.mMaximumZoomLevel = 17;
        this.mTileSizePixels = pTileSizePixels;
    }

    public String pathBase() {
        return sourceName;
    }


    @Override
    public int ordinal() {
        // Each instance takes the next value of the shared static counter when it is built, so the
        // first is 0 and the second is 1.
        return mOrdinal;
    }

    @Override
    public String localizedName(final ResourceProxy pResourceProxy) {
        return pResourceProxy.getString(mResourceId);
    }

    @Override
    public String name() {
        return sourceName;
    }

    @Override
    public int getMaximumZoomLevel() {
        return mMaximumZoomLevel;
    }

    @Override
    public int getMinimumZoomLevel() {
        return mMinimumZoomLevel;
    }

    @Override
    public int getTileSizePixels() {
        return mTileSizePixels;
    }

    @Override
    public String getTileRelativeFilenameString(final MapTile tile) {
        // Builds name/zoom/x/y plus the ending. For example, zoom 12, x 2270 and y 1480 give
        // MapQuest/12/2270/1480.jpg.
        final StringBuilder sb = new StringBuilder();
        sb.append(pathBase());
        sb.append('/');
        sb.append(tile.getZoomLevel());
        sb.append('/');
        sb.append(tile.getX());
        sb.append('/');
        sb.append(tile.getY());
        sb.append(imageFilenameEnding());
        return sb.toString();
    }

    public String imageFilenameEnding() {
        return imageFileEnding;
    }


    @Override
    public Drawable getDrawable(final String aFilePath) {
        try {
            final Bitmap bitmap = BitmapFactory.decodeFile(aFilePath);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            } else {
                // if we couldn't load it then it's invalid - delete it
                try {
                    // Any error from deleting is swallowed, so the method still falls through to
                    // return null.
                    new File(aFilePath).delete();
                } catch (final Throwable e) {
                }

            }
        } catch (final OutOfMemoryError e) {
            // Running out of memory while decoding is caught, a garbage collection is requested,
            // and null is returned instead of the error propagating.
            System.gc();
        }
        return null;
    }

    @Override
    public Drawable getDrawable(final InputStream aFileInputStream) {
        try {
            final Bitmap bitmap = BitmapFactory.decodeStream(aFileInputStream);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        } catch (final OutOfMemoryError e) {
            System.gc();
        }
        return null;
    }

}
