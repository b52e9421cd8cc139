/*
 * Base for fragments that inflate their own content view. onCreate builds an AccountRequestFactory
 * in loader and hands the arguments to readArguments. onCreateView then calls createView and only
 * afterwards initViews, so findViewById, which searches contentView, works inside initViews but
 * not before onCreateView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewFragment extends BaseFragment3 {

    protected View contentView;
    protected AccountRequestFactory loader;

    @Override
    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new AccountRequestFactory(activity);
        readArguments(getArguments());
    }

    protected void readArguments(Bundle bundle){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createView(inflater);
        initViews();  //需要重写
        return contentView;
    }

    protected abstract void initViews();

    protected abstract View createView(LayoutInflater inflater);

}
