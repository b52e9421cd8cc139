/*
 * Moves a view by laying it out again at a position interpolated between two points, keeping its
 * measured size. setAnimationBounds has to be called before the animation starts, since all four
 * coordinates are otherwise 0.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewMoveAnimation extends Animation{
  private View targetView;
  private int fromX;
  private int fromY;
  private int toX;
  private int toY;


  public ViewMoveAnimation(View targetView){
    this.targetView = targetView;
  }

  public void setAnimationBounds(int fromX, int fromY, int toX, int toY,int duration){
    this.fromX = fromX;
    this.fromY = fromY;
    this.toX = toX;
    this.toY = toY;
    setDuration(duration);
  }

  @Override protected void applyTransformation(float interpolatedTime, Transformation t){
    super.applyTransformation(interpolatedTime,t);
    if (targetView!= null){
      // A linear blend of the two points. For example, moving from 0 to 100 gives 25 at an
      // interpolated time of 0.25. The layout call is posted to the view's message queue rather
      // than run inside the transformation step.
      final int left = (int) (fromX + ((toX - fromX)*interpolatedTime));
      final int top = (int) (fromY + ((toY - fromY)*interpolatedTime));
      targetView.post(new Runnable(){
        @Override public void run(){
          targetView.layout(left,top,left + targetView.getMeasuredWidth(),
              top +targetView.getMeasuredHeight());
        }
      });
    }
  }
}
