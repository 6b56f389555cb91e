/*
 * Stand-in for the rating bar library, which no registry here serves: a plain star RatingBar that
 * shows the rating it is given (setRating) and is not changed by touch.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class RotationRatingBar extends RatingBar {

    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
        setNumStars(5);
        setStepSize(0.5f);
    }
}
