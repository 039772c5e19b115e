/*
 * Builds a fixed two-page tutorial on demand. Each page is a freshly inflated layout filled with
 * an image and text chosen by position, then added to the pager's container. The view itself
 * serves as the page key, which is why destroyItem removes it directly and isViewFromObject
 * compares by identity.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vn.cylano.app.R;

public class TutorialPagerAdapter extends PagerAdapter{
    private Context context;
    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Two pages, matching the two position branches in instantiateItem.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot set to false, so the explicit addView below is the only place
        // the page joins the container.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_tutorial_detail, container, false);
        ImageView ivTutorial = (ImageView) v.findViewById(R.id.ivTutorial);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_tutorial_content);

        if(position == 0) {
            ivTutorial.setImageResource(R.drawable.tutorial1);
            tvContent.setText(context.getString(R.string.tutorial1));
        }

        if(position == 1) {
            ivTutorial.setImageResource(R.drawable.tutorial2);
            tvContent.setText(context.getString(R.string.tutorial2));
        }

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
