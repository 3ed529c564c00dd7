// Stand-in for the app's Glide transformation library (package "transformations"), which no
// registry serves: the chat-bubble shape of a video preview, the same corners as
// BubbleCornersTransformation (type 0 left, 1 right, other: all corners round).
package transformations;

import android.content.Context;

public class BubbleTransformation extends BubbleCornersTransformation {

    public BubbleTransformation(Context context, int radius, int type) {
        super(context, radius, type);
    }
}
