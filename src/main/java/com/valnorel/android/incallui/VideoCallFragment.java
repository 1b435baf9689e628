/*
 * Shows the video area of a call on behalf of a presenter. It creates a CallScreenPresenter,
 * initialises it with the activity, and lets the presenter drive showVideoView and hideVideoView.
 * The video views are inflated from a ViewStub only after camera permission is granted; the
 * permission is requested when needed and showing is retried after a grant. A static flag records
 * whether video is shown so that a recreated fragment restores the same visibility. Tapping the
 * root view asks the presenter to release the display, and the inflated button switches cameras.
 */
package com.valnorel.android.incallui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.we.kall.R;

import valnorel.CallScreenPresenter;
import valnorel.Presenter;
import valnorel.PermissionHelper;
import valnorel.PermissionHelperFactory;
import valnorel.PresenterFragment;
import valnorel.CallView;

public class VideoCallFragment extends PresenterFragment implements CallScreenPresenter.VideoCallView {

    /**
     * Static, so it is shared by all instances and survives recreation of the fragment;
     * onViewCreated uses it to choose the initial visibility.
     */
    private static boolean videoShown;
    View glSurfaceView;
    ImageView changeCameraButton;
    private PermissionHelper videoPermissionHelper;
    private ViewStub videoViewStub;
    private View videoViews;

    @Override
    public CallView getViewState() {
        return asViewCallbacks();
    }

    @Override
    public Presenter createPresenter() {
        return createCallScreenPresenter();
    }

    public CallScreenPresenter createCallScreenPresenter() {
        CallScreenPresenter presenter = new CallScreenPresenter();
        attachPresenter(presenter);
        return presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((CallScreenPresenter) getPresenter()).init(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 10 matches requestCameraPermission. Only the first result is checked, and a
        // grant retries showVideoView.
        if (permissions.length > 0 && requestCode == 10) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVideoView();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View res = inflater.inflate(R.layout.video_call_fragment, container, false);
        return res;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoViewStub = (ViewStub) view.findViewById(R.id.videoCallViewsStub);
        // A recreated fragment asks the presenter to start the video upgrade again.
        if (savedInstanceState != null) {
            ((CallScreenPresenter) getPresenter()).startVideoUpgrade();
        }
        if (videoShown) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
        View view1 = getView();
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((CallScreenPresenter) getPresenter()).releaseDisplay();
                }
            });
        }
    }

    /**
     * Without camera permission this only requests it and shows nothing yet. The stub is inflated
     * only while videoViews is null, since a ViewStub can be inflated just once; later calls only
     * make the root visible again.
     */
    @Override
    public void showVideoView() {
        videoPermissionHelper = PermissionHelperFactory.cameraHelper();
        if (!videoPermissionHelper.arePermissionsGranted(getActivity())) {
            requestCameraPermission();
        } else {
            if (videoViews == null) {
                videoViews = videoViewStub.inflate();
                glSurfaceView = videoViews.findViewById(R.id.videoGLSurfaceView);
                changeCameraButton = (ImageView) videoViews.findViewById(R.id.change_camera_direction);
                changeCameraButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((CallScreenPresenter) getPresenter()).switchCamera();
                    }
                });
            }
            setVisibility(View.VISIBLE);
            setVideoShown(true);
        }
    }

    /**
     * Hides the root view instead of removing it, so the inflated views are kept for the next
     * show.
     */
    @Override
    public void hideVideoView() {
        setVisibility(View.INVISIBLE);
        setVideoShown(false);
    }

    @Override
    public void refreshVideoUi() {
    }

    /**
     * Does nothing while the fragment has no view.
     */
    private void setVisibility(int visibility) {
        View videoLayout = getView();
        if (videoLayout != null) {
            videoLayout.setVisibility(visibility);
        }
    }

    private void attachPresenter(CallScreenPresenter presenter) {

    }

    private void requestCameraPermission() {
        requestPermissions(videoPermissionHelper.getPermissions(), 10);
    }

    public static void setVideoShown(boolean videoShown) {
        VideoCallFragment.videoShown = videoShown;
    }

    public CallScreenPresenter.VideoCallView asViewCallbacks() {
        return this;
    }

}
