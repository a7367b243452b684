/*
 * Shows the comments of a track and loads them one page at a time. onCreate reads the "id" extra,
 * fills the header from the current entry of MainActivity.trackList, binds a CommentAdapter over
 * the shared comments list and loads page 1. loadComments fetches a page, parses it with Gson,
 * appends hot comments (when present) and then regular comments to comments, and lets
 * updateComments send a DiffUtil result to the adapter. The refresh layout gets this activity
 * through MusicCommentRefreshListener. A long downward swipe on the top layout closes the screen,
 * and onDestroy cancels pending requests before dropping the adapter.
 */
package com.dorsarex.doorplayer.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.Comment.Comment;
import com.dorsarex.doorplayer.Bean.Comment.MusicComments;
import com.dorsarex.doorplayer.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.recyclerview.widget.DiffUtil;
import app.util.AppUtils;

import app.music.player.adapter.CommentAdapter;
import app.network.ApiClient;
import app.ui2.MusicCommentRefreshListener;
import app.ui2.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class MusicCommentActivity extends BaseActivity implements View.OnTouchListener{
        public long musicId;
        public RecyclerView commentRecyclerView;
        public LinearLayout topLayout;
        /**
         * Static, so the page number is shared by every instance; onCreate sets it back to 1.
         * Pages are counted from 1.
         */
        public static int currentPage = 1;
        public List<Comment> comments = new ArrayList<>();
        public CommentAdapter commentAdapter;
        public  SmartRefreshLayout refreshLayout;
        public int touchDownY;
        public int touchUpY;
        public ImageView albumImage;
        public TextView titleText;
        public TextView singerText;
        public TextView albumText;
        /** The comment requests in flight, disposed when the screen is destroyed. */
        public CompositeDisposable requests = new CompositeDisposable();
        @Override
        public void onCreate(Bundle saveInstanceState) {
                //清除半透明状态栏和导航栏标志
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            MainActivity.setActivityBackground(this, StartActivity.backgroundUri);
             super.onCreate(saveInstanceState);
            setContentView(R.layout.activity_musiccomment);
            // getExtras() must be non-null here; a missing "id" key gives 0, which is then sent as
            // the track id.
            musicId = getIntent().getExtras().getLong("id");
            refreshLayout = findViewById(R.id.RefreshLayout);
            albumImage = findViewById(R.id.albumimage);
            titleText = findViewById(R.id.title);
            singerText = findViewById(R.id.singer);
            albumText = findViewById(R.id.album);
            commentRecyclerView = findViewById(R.id.comment_recyclerview);
            topLayout = findViewById(R.id.topLinearLayout);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            commentRecyclerView.setLayoutManager(layoutManager);
            commentAdapter = new CommentAdapter(getApplicationContext(),comments);
            commentRecyclerView.setAdapter(commentAdapter);
            topLayout.setOnTouchListener(this);
            // The header comes from MainActivity.trackList at MainActivity.currentPosition, not
            // from musicId, so that list must hold a valid entry at that position.
            AppUtils.loadImage(this, MainActivity.trackList.get(MainActivity.currentPosition).getAl().getPicUrl(),albumImage,false);
            refreshLayout.setOnRefreshLoadMoreListener(new MusicCommentRefreshListener(this));
            titleText.setText(MainActivity.trackList.get(MainActivity.currentPosition).getName());
            // Only the first artist is shown, and getAr() must not be empty.
            singerText.setText(MainActivity.trackList.get(MainActivity.currentPosition).getAr().get(0).getName());
            albumText.setText(MainActivity.trackList.get(MainActivity.currentPosition).getAl().getName());
            // Every opening starts again from the first page.
            loadComments(currentPage = 1);
        }

        /**
         * Mutates newComments by putting oldComments in front of it, so the diff runs from the
         * shown list to the shown list plus the page. Move detection is on. Example: 20 shown and
         * a page of 23 gives a 20 to 43 diff, reported to the adapter as 23 inserts at the end.
         */
        public final void updateComments(List<Comment> oldComments,List<Comment> newComments){
                newComments.addAll(0, oldComments);
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return oldComments.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return newComments.size();
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Items count as unchanged when their users are equal, so a change to other fields
                // by the same user is not reported.
                return oldComments.get(oldItemPosition).getUser().equals(newComments.get(newItemPosition).getUser());
                }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        return oldComments.get(oldItemPosition).getCommentId()==newComments.get(newItemPosition).getCommentId();
                    }
                }, true).dispatchUpdatesTo(commentAdapter);
        }

        public final void loadComments(int offset){
            // The argument is a page number, turned into an item offset of 20 per page: page 1
            // sends "0" and page 3 sends "40". Both values are sent as strings.
            ApiClient.getMusicComments(musicId+"",(offset-1)*20+"",new Observer<ResponseBody>(){

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    // Kept in the composite so onDestroy can cancel a response that is still on
                    // its way.
                    requests.add(d);
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        // string() reads the whole body and may throw the IOException handled
                        // below.
                        String json = responseBody.string();
                        Log.d("tag123",json);
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        MusicComments musicComments = gson.fromJson(json,MusicComments.class);
                        // The list as shown before this page: the diff goes from it to the list
                        // with this page added.
                        List<Comment> shownComments = new ArrayList<>(comments);
                        if(musicComments.getHotComments()!=null){
                            comments.addAll(musicComments.getHotComments());
                        }
                        // getComments() must be non-null, because addAll throws on null, while hot
                        // comments are optional.
                        comments.addAll(musicComments.getComments());
                        // The copied sublist holds only the items added from this response (hot
                        // plus regular). The copy keeps updateComments, which prepends to its
                        // list, from changing comments.
                        updateComments(shownComments,new ArrayList<>(comments.subList(shownComments.size(),comments.size())));
                        Log.d("tag123","size = "+ comments.size());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MusicCommentActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors only show a toast; the page is not retried, and currentPage is left
                    // as it is.
                    Toast.makeText(MusicCommentActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });

        }
        @Override
        public void finish() {
                super.finish();
                // Set after finish so the bottom slide animations replace the default exit
                // transition.
                overridePendingTransition(R.anim.bottom_slient,R.anim.bottom_out);
        }

    @Override
        public void onDestroy() {
                // Disposing first stops a late response from reaching updateComments after the
                // adapter has been set to null below.
                requests.dispose();
                commentRecyclerView = null;
                commentAdapter = null;
                super.onDestroy();
        }

        @Override
        public void onStart() {
                super.onStart();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns true for every event, so the top layout takes the whole gesture, and
            // ACTION_DOWN must be received for ACTION_UP to arrive.
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touchDownY = (int)motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUpY = (int)motionEvent.getY();
                    // Swipe to close works only while network music is playing and local music is
                    // not.
                    if(MainActivity.playingNetMusic&&!MainActivity.playingLocalMusic){
                        // Y grows downward, so a positive difference above 300 px means a swipe
                        // down: down at 100 and up at 450 gives 350 and closes the screen, while
                        // up at 350 gives 250 and does nothing.
                        if(Math.abs(touchUpY-touchDownY)>300) {
                            if (touchUpY - touchDownY > 0) {
                                finish();
                            }
                        }
                    }
                    break;
            }
            return true;
        }
}
