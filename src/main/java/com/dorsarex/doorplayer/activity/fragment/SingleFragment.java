/*
 * Lists local music in a RecyclerView backed by the shared MainActivity.musicList, and fills that
 * list by scanning external storage on a background thread when it is empty. The scan walks
 * directories recursively, skips some folders by name, and keeps files with a listed extension
 * that are at least StartActivity.filters MiB, saving each as a MusicBase row. The collected list
 * then replaces the shared list on the main thread, and DiffUtil sends the changes to the adapter
 * while a non-cancelable dialog is shown. reloadMusic clears the stored rows and the list before
 * it scans again.
 */
package com.dorsarex.doorplayer.activity.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorsarex.doorplayer.Bean.MusicRelated.MusicBase;
import com.dorsarex.doorplayer.R;
import com.dorsarex.doorplayer.activity.LocalMusicActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

import androidx.recyclerview.widget.DiffUtil;
import app.util.AppUtils;

import app.adapter.MusicListAdapter;
import app.ui.ProcessingDialog;
import app.settings.MusicListDiffCallback;
import app.settings.MusicListItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.LitePal;

public class SingleFragment extends Fragment implements LocalMusicActivity.LocalMusicCallback {
    public View rootview;
    public RecyclerView recyclerView;
    public ProcessingDialog progressDialog;
    public MusicListAdapter adapter;
    public Unbinder unbinder;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LitePal.initialize(getContext());
        rootview = LayoutInflater.from(getContext()).inflate(R.layout.fragment_single, container, false);
        // ButterKnife fills recyclerView here, so recyclerView is used only after this line; the
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (AppUtils.hasNavigationBar(getContext(), getActivity().getWindowManager(), getActivity().getWindow())) {
            // Adding the navigation bar height to the bottom padding keeps the last rows from
            // sitting behind the bar.
            recyclerView.setPadding(0, 0, 0, recyclerView.getPaddingBottom() + AppUtils.getNavigationBarHeight(getContext()));
        }
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given the shared list object itself, so later changes to
        // MainActivity.musicList show once the adapter is notified.
        adapter = new MusicListAdapter(MainActivity.musicList);
        adapter.onItemClickListener = new MusicListItemListener(SingleFragment.this);
        recyclerView.setAdapter(adapter);

        // Scrolls to the playing track only when local music plays, the list is non-empty and the
        // index is in range; otherwise a scan starts only when the list is empty.
        if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic && MainActivity.musicList.size() != 0 && MainActivity.currentPosition < MainActivity.musicList.size()) {
            recyclerView.scrollToPosition(MainActivity.currentPosition);
        } else {
            if (MainActivity.musicList.size() == 0) {
                loadMusic();
            }
        }
        return rootview;
    }

    public final void loadMusic() {
        progressDialog = new ProcessingDialog(getContext(), R.layout.dialog_processingdialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Runnable runnable = () -> {
            Log.d("tag123", "loadfromsystem");
            // The scan fills its own list; the shown list is changed only on the main thread.
            List<MusicBase> found = new ArrayList<>();
            try {
                String[] extensions = new String[]{".mp3", ".MP3", ".wav", ".flv", ".flac", ".amr"};
                File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                scanDirectory(root, extensions, found);
            } catch (Exception e) {
                // After a failure the error is toasted on the main thread, and whatever the scan
                // had already collected is still applied below.
                rootview.post(() -> Toast.makeText(rootview.getContext(), e.toString(), Toast.LENGTH_SHORT).show());
            }
            rootview.post(() -> {
                // Replaced, not appended to, so a reload shows only what this scan found.
                MainActivity.musicList.clear();
                MainActivity.musicList.addAll(found);
                // Moves are not detected; the diff runs after the shared list has already been
                // replaced.
                DiffUtil.calculateDiff(new MusicListDiffCallback(SingleFragment.this), false).dispatchUpdatesTo(adapter);
                if (progressDialog.isShowing())
                    progressDialog.cancel();
            });
        };
        new Thread(runnable).start();
    }

    public void reloadMusic() {
        // Removes every stored MusicBase row, so rows saved by the next scan are not added to the
        // old ones.
        LitePal.deleteAll(MusicBase.class);
        // The shown rows go first, so the scan's rows are inserted into an empty list.
        MainActivity.musicList.clear();
        adapter.notifyDataSetChanged();
        loadMusic();
    }

    /**
     * Recursive: a directory recurses into each child that passes the name filter, and a file is
     * checked against the extensions and the size threshold; each match is saved to the database
     * and added to found.
     */
    public static void scanDirectory(File directory, String[] extensions, List<MusicBase> found) {
        if (directory != null) {
            Log.d("tag123",directory.getAbsolutePath());
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                // listFiles gives null when the directory cannot be read, and such a directory is
                // skipped.
                if (files != null) {
                    for (File file : files) {
                        // Names are tested for files as well as folders, and any name starting
                        // with a dot is skipped.
                        if (!file.getName().equals("Android") &&
                                !file.getName().equals("Browser") &&
                                !file.getName().equals("alipay") &&
                                !file.getName().startsWith(".") &&
                                !file.getName().contains("MicroMsg") &&
                                !file.getName().contains("sina") &&
                                !file.getName().contains("MobileQQ")) {
                            scanDirectory(file, extensions, found);
                        }
                    }
                }
            } else {
                String fileName = directory.getName();
                for (String extension : extensions) {
                    if (fileName.endsWith(extension)) {
                        // The threshold is 1024 * 1024 * filters bytes; with filters 2, a 1.5 MiB
                        // .mp3 (1572864 bytes) is below 2097152 and is skipped.
                        if (directory.length() >= 1024 * 1024 * StartActivity.filters) {
                            Log.e("tag123", fileName);
                            MusicBase music = new MusicBase();
                            Pattern pattern = Pattern.compile("(?<= )-(?= )");
                            Matcher matcher = pattern.matcher(fileName);
                            // "Singer - Title.mp3" gives singer "Singer" and name "Title"; one
                            // character, a space, is dropped on each side of the first " - ".
                            if (matcher.find()) {
                                music.setSinger(fileName.substring(0, matcher.start() - 1));
                                music.setName(fileName.substring(matcher.end() + 1, fileName.lastIndexOf(".")));
                            } else {
                                music.setSinger("未知");
                                // Without a " - ", singer is "未知" and the name is everything before
                                // the last dot.
                                music.setName(fileName.substring(0, fileName.lastIndexOf(".")));
                            }
                            // The absolute path is stored, and the row is saved before it joins
                            // the found list.
                            music.setPath(directory.getAbsolutePath());
                            music.save();
                            found.add(music);
                        }
                        // The first matching extension ends the loop whether or not the size
                        // passed, so a file is checked only once.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // Cleared after unbinding so the destroyed view is not held until the fragment itself
        // goes.
        recyclerView = null;
        adapter = null;
        super.onDestroyView();
    }
}
