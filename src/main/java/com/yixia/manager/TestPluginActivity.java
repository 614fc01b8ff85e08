/*
 * Debug screen that lists installed RePlugin plugins with their version and running state, with
 * uninstall and debug-mode buttons on each row. The activity's single-thread executor collects
 * plugin info and running package names off the main thread, then sets the adapter on the UI
 * thread. The adapter submits uninstalls to that same executor. Rows are built in code, and
 * bindView finds their children through the framework ids given to them in getView.
 */
package com.yixia.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.mp_plugin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于测试插件的页面
 *
 */
public class TestPluginActivity extends BaseActivity {
    /**
     * Public so the adapter can submit uninstall work. With one thread, the initial load and any
     * uninstalls run in submission order. After onDestroy shuts it down, further submits are
     * rejected.
     */
    public ExecutorService executor;

    private ListView pluginList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before loadPlugins, which submits to it at once.
        executor = Executors.newFixedThreadPool(1);
        setContentView(R.layout.mpplugin_activity_test_plugin);
        pluginList = (ListView) findViewById(R.id.debug_plugin_list);
        loadPlugins();
    }

    private void loadPlugins() {
        executor.submit(new Runnable() {
            @Override
            public void run() {

                final List<PluginItem> items = new ArrayList<>();
                List<PluginInfo> pluginInfos = RePlugin.getPluginInfoList();
                final PluginRunningList p = RePlugin.getRunningPlugins();
                final List<String> run= new ArrayList<>();
                // Copies running names into a list so contains can be used below; a null running
                // list leaves every item marked not running.
                if(p != null) {
                    for(String s: p) {
                        run.add(s);
                    }
                }
                if (CollectionUtils.isNotEmpty(pluginInfos)) {
                    for (PluginInfo info : pluginInfos) {
                        PluginItem item = new PluginItem();
                        item.packageName = info.getPackageName();
                        item.version = info.getVersion();
                        // Matches by exact package-name string, so running is true only when the
                        // running list holds that same string.
                        item.running = run.contains(item.packageName);
                        items.add(item);
                    }
                }

                // The adapter is set on the UI thread because ListView may only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pluginList.setAdapter(new PluginListAdapter(items, TestPluginActivity.this));
                    }
                });
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets an already queued task finish but accepts no new ones.
        executor.shutdown();
    }

    /**
     * Snapshot of one plugin taken at load time; it is not refreshed while the screen is open.
     */
    private static class PluginItem {
        public String packageName;
        public int version;
        public boolean running;
    }

    private static class PluginListAdapter extends BaseAdapter {
        /**
         * The empty list is replaced by the constructor argument, which is used as given.
         */
        List<PluginItem> items = new ArrayList<>();

        private TestPluginActivity activity;

        @Override
        public Object getItem(int i) {
            return getPluginItem(i);
        }

        public PluginListAdapter(List<PluginItem> items, TestPluginActivity activity) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public PluginItem getPluginItem(int id) {
            return items.get(id);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, final ViewGroup viewGroup) {
            // A row is built only when no recycled view is given; a recycled row keeps its
            // children and their ids, so bindView finds them either way. The title gets weight 1
            // and takes the width left beside the two 60dp buttons.
            if (view == null) {
                LinearLayout row = new LinearLayout(viewGroup.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                view = row;
                TextView pluginPackageName = new TextView(viewGroup.getContext());
                // The framework ids title, button1 and button2 act only as lookup keys for
                // bindView.
                pluginPackageName.setId(android.R.id.title);

                Button unInstall = new Button(viewGroup.getContext());
                unInstall.setText("卸载插件");
                unInstall.setId(android.R.id.button1);

                Button debug = new Button(viewGroup.getContext());
                debug.setText("调试模式");
                debug.setId(android.R.id.button2);

                row.addView(pluginPackageName, new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                row.addView(unInstall, new LinearLayout.LayoutParams(ConvertToUtils.dipToPX(viewGroup.getContext(), 60.0F), ViewGroup.LayoutParams.MATCH_PARENT));
                row.addView(debug, new LinearLayout.LayoutParams(ConvertToUtils.dipToPX(viewGroup.getContext(), 60.0F), ViewGroup.LayoutParams.MATCH_PARENT));

            }

            bindView(view, getPluginItem(i));
            return view;
        }

        private void bindView(View v, final PluginItem item) {
            TextView title = (TextView) v.findViewById(android.R.id.title);
            Button unInstall = (Button) v.findViewById(android.R.id.button1);
            Button debug = (Button) v.findViewById(android.R.id.button2);
            // Listeners are set again on every bind so a recycled row acts on its current item,
            // not the one it was first built for. Debug looks the plugin up again at click time
            // and starts its DebugModeActivity through RePlugin.
            debug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PluginInfo info = RePlugin.getPluginInfo(item.packageName);
                    String packageName = info.getPackageName();
                    Intent intent = RePlugin.createIntent(packageName, "com.yixia.plugin.DebugModeActivity");
                   RePlugin.startActivity(activity, intent);
                }
            });
            title.setText(item.packageName + " ," + "ver = " + item.version + ",isRunning = " + item.running);
            unInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uninstall runs on the activity's executor, then the stop-plugin broadcast is
                    // sent and the process exits with status 0. The list is never refreshed,
                    // because the process ends.
                    activity.executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            RePlugin.uninstall(item.packageName);
                            activity.sendBroadcast(new Intent("com.yixia.extra.plugin.ACTION_STOP_PLUGIN"));
                            System.exit(0);
                        }
                    });
                }
            });
        }
    }
}
