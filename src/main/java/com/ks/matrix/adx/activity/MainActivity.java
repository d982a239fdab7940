/*
 * Lets the user route a matrix device's input channels to its output channels, and save or recall
 * scenes, over four tabs. Intent extras pick the device. Channels and scenes are then loaded from
 * the DAOs into static lists and adapter select-state maps, and the grid click handlers update
 * those structures. Device commands go through generalProcessing, which runs them on
 * MiniThreadPool behind a loading dialog and reports the result on the main thread. A static timer
 * pings the device and shows or clears a blocking dialog when the link drops or comes back.
 */
package com.ks.matrix.adx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ks.matrix.adx.R;
import com.ks.matrix.adx.module.adapter.InChAdapter;
import com.ks.matrix.adx.module.adapter.OutChAdapter;
import com.ks.matrix.adx.module.adapter.SceneAdapter;
import com.ks.matrix.adx.module.dao.MatrixChDAO;
import com.ks.matrix.adx.module.dao.MatrixSceneDAO;
import com.ks.matrix.adx.module.dialog.ConfirmDialog;
import com.ks.matrix.adx.module.dialog.RenameDialog;
import com.ks.matrix.adx.module.entity.MatrixChEntity;
import com.ks.matrix.adx.module.entity.MatrixSceneEntity;
import com.ks.matrix.adx.module.service.MatrixService;
import com.ks.matrix.adx.module.tool.MiniLoadingDialog;
import com.ks.matrix.adx.module.tool.MiniThreadPool;
import com.ks.matrix.adx.module.tool.Ping;
import com.ks.matrix.adx.module.tool.PopupPrompt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * selected_inputCh is 1-based, and 0 means no input has been chosen yet. matrixCh_num starts
     * as an intent extra but is replaced by the number of loaded input channels.
     */
    private static int matrix_id, matrix_port, matrixCh_num, selected_inputCh;
    private static String matrix_ip;

    /**
     * This is the same map that OutChAdapter.getChSelectState returns, keyed by output grid
     * position, so writing here changes what the adapter draws.
     */
    private static Map<Integer, Boolean> outputCh_selectState;
    private static List<MatrixChEntity> inputCh_list, outputCh_list;
    // channel-video-switch-state [outputChNum, inputChNum]
    private static int[] channel_videoSwitch_state;
    /**
     * Parallel to channel_videoSwitch_state, indexed by output position. Each entry holds the name
     * of the routed input, or "" when nothing is routed; OutChAdapter reads this same array.
     */
    private static String[] channel_videoSwitch_state_name;
    private static LinearLayout[] tab, tab_content;

    private MatrixChDAO matrixChDAO;
    private static InChAdapter inputChs_adapter;
    private static OutChAdapter outputChs_adapter;

    private static SceneAdapter scene_adapter;
    private static List<MatrixSceneEntity> scene_list;
    private MatrixSceneDAO matrixSceneDAO;
    /**
     * -1 means no scene is selected; otherwise it holds the 1-based scene number sent to the
     * device.
     */
    private static int selected_sceneNumber = -1;
    /**
     * Kept static so the timer task and the background callbacks can reach a Context and strings
     * without holding an activity reference.
     */
    private static Context this_;
    private static Resources resources_;
    private static volatile MiniLoadingDialog miniLoading_dialog;

    /**
     * Created with the no-argument constructor, so posts run on the looper of the thread that
     * first loads this class; every UI change from the timer and pool threads goes through it.
     */
    private static final Handler handler = new Handler();

    private static boolean isDisconnect_ = false;
    private static final Timer check_matrixNetworkState = new Timer(true);

    static {
        check_matrixNetworkState.schedule(new TimerTask() {
            @Override
            public void run() {
                if (matrix_ip != null && !matrix_ip.equals("0.0.0.0")) {
                    if (!Ping.one(matrix_ip)) {
                        System.out.println("disconnect from matrix device");

                        // The showing check keeps each failed ping from stacking another
                        // disconnect dialog on one already visible.
                        if (miniLoading_dialog == null || !miniLoading_dialog.isShowing()) {
                            handler.post(() -> {
                                miniLoading_dialog = new MiniLoadingDialog(this_, resources_.getString(R.string.deviceDisconnect));
                                miniLoading_dialog.show();

                                Toast.makeText(this_, resources_.getString(R.string.deviceDisconnect), Toast.LENGTH_SHORT).show();
                            });
                        }

                        isDisconnect_ = true;
                    } else if (isDisconnect_) {
                        isDisconnect_ = false;
                        System.out.println("connect to the matrix device");

                        if (miniLoading_dialog != null && miniLoading_dialog.isShowing()) {
                            handler.post(() -> {
                                if (miniLoading_dialog != null) {
                                    miniLoading_dialog.dismiss();
                                }
                                Toast.makeText(this_, resources_.getString(R.string.deviceRestartConnect), Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
                }

            }
        }, 30 * 1000, 5 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These statics must be set before init and before the timer's first run, since both use
        // them to build dialogs and toasts.
        this_ = this;
        resources_ = getResources();
        init();
    }


    private void init() {
        Intent intent = getIntent();

        // Missing extras fall back to 0, and a missing IP leaves matrix_ip null, which keeps the
        // network check idle.
        matrix_id = intent.getIntExtra("matrixId", 0);
        matrix_ip = intent.getStringExtra("matrixIp");
        matrix_port = intent.getIntExtra("matrixPort", 0);
        matrixCh_num = intent.getIntExtra("matrixChNum", 0);

        // Order matters: channels and scenes must be loaded and their adapters built before
        // initTabs clicks the first tab.
        handleChInfo();
        handleSceneInfo();
        initEvent();
    }

    private void initEvent() {
        // initialization Tab
        initTabs();
    }

    /* At present, it is assumed that the input and output channel numbers are equal,
     * so the variable $matrixCh_num$ represents the input channel number and the output channel number */
    private void handleChInfo() {
        matrixChDAO = new MatrixChDAO(this_);
        List<MatrixChEntity> channel_list = matrixChDAO.findByMatrixId(matrix_id);

        // Both select-state maps are the adapters' static maps, keyed by position within each
        // type's list, and every channel is reset to unselected here.
        Map<Integer, Boolean> selectState = InChAdapter.getChSelectState();

        inputCh_list = new ArrayList<>();
        outputCh_selectState = OutChAdapter.getChSelectState();
        outputCh_list = new ArrayList<>();

        String type;
        MatrixChEntity matrixChEntity;
        boolean state = false;

        int inputCh_index = 0;
        int outputCh_index = 0;

        for (int index = 0; index < channel_list.size(); index++) {
            matrixChEntity = channel_list.get(index);

            type = matrixChEntity.getType();
            // Any type other than "IN" is treated as an output, so each record lands in exactly
            // one list, at an index equal to its grid position.
            if ("IN".equals(type)) {
                inputCh_list.add(matrixChEntity);
                // not selected by default
                selectState.put(inputCh_index++, state);
            } else {
                outputCh_list.add(matrixChEntity);
                outputCh_selectState.put(outputCh_index++, state);
            }
        }

        matrixCh_num = inputCh_list.size();

        // Sized by the output count and filled with nulls until a switch or a status query writes
        // names into it.
        channel_videoSwitch_state_name = new String[outputCh_list.size()];
        inputChs_adapter = new InChAdapter(this_, inputCh_list);
        outputChs_adapter = new OutChAdapter(this_, outputCh_list, channel_videoSwitch_state_name);

        handleInputChEvent();
        /* After variable $channel_videoSwitch_state_name$ is initialized,
         * the output channel event can be handled */
        handleOutputChEvent();
    }

    /**
     * <p>绑定输入通道相关事件</p>
     */
    private void handleInputChEvent() {
        GridView input_channel_list = findViewById(R.id.inputCh_list);
        input_channel_list.setAdapter(inputChs_adapter);
        input_channel_list.setOnItemClickListener((parent, view, item_index, id) -> {
            // setRadio marks only this item as selected. The selection is stored 1-based because
            // the device numbers channels from 1; for example, tapping the third input gives
            // selected_inputCh = 3.
            InChAdapter.setRadio(item_index);
            inputChs_adapter.notifyDataSetChanged();

            // item_index starts from 0 , matrixCh_num starts from 1
            selected_inputCh = item_index + 1;

            displayChannelVideoSwitchStatus();
        });

        input_channel_list.setOnItemLongClickListener((parent, view, position, id) -> {
            MatrixChEntity entity = inputCh_list.get(position);

            // A long press opens the rename dialog for this channel instead of selecting it.
            rename("IN", position, entity.getChId(), entity.getName());
            return true;
        });
    }

    /**
     * <p>绑定输出通道相关事件</p>
     */
    private void handleOutputChEvent() {
        GridView output_channel_list = findViewById(R.id.outputCh_list);
        output_channel_list.setAdapter(outputChs_adapter);
        output_channel_list.setOnItemClickListener((parent, view, position, id) -> {
            // device starts at 1 , index starts at 0
            int outputChNum = position + 1;

            // A selected output is cancelled, and an unselected one is routed from the current
            // input. With no input chosen, the tap is ignored and nothing changes.
            boolean isSelected = outputCh_selectState.get(position);
            if (isSelected) {
                System.out.println("cancel selected output " + outputChNum);

                generalProcessing(() -> MatrixService.singleton_.cancelOutChAV(outputChNum));
            } else {
                if (selected_inputCh == 0) {
                    return;
                }

                generalProcessing(() -> MatrixService.singleton_.switchAV(selected_inputCh, outputChNum));
            }

            // The local state flips right away, before the device command (run after a 100 ms
            // delay on the pool) reports back, so the grid shows the requested state even if the
            // command fails.
            outputCh_selectState.put(position, !isSelected);

            int inputChNum = 0;
            String inputCh_name = "";
            if (!isSelected) {
                inputChNum = selected_inputCh;
                inputCh_name = getInputChName(inputChNum);
            }
            // save this switch-operate's result
            try {
                // channel_videoSwitch_state is null while the switch state is unknown, so its write
                // comes after the name's and sits in a try; a failure is printed and the adapter
                // still refreshes.
                channel_videoSwitch_state_name[position] = inputCh_name;
                channel_videoSwitch_state[position] = inputChNum;
            } catch (Exception e) {
                e.printStackTrace();
            }

            outputChs_adapter.notifyDataSetChanged();
        });

        output_channel_list.setOnItemLongClickListener((parent, view, position, id) -> {
            MatrixChEntity entity = outputCh_list.get(position);

            rename("OUT", position, entity.getChId(), entity.getName());
            return true;
        });

        findViewById(R.id.select_allOutputCh).setOnClickListener(v -> {
            if (selected_inputCh == 0) {
                return;
            }

            // The confirm callback runs through generalProcessing, so this lambda runs on a pool
            // thread. Only on success are the selection and both state arrays set to the chosen
            // input, the switch state made if it was never read, and the adapter is then
            // refreshed through the handler.
            ConfirmDialog confirm_dialog = new ConfirmDialog(this_, () -> generalProcessing(() -> {
                boolean isSuccess = MatrixService.singleton_.switchAvToAllOutput(selected_inputCh);

                if (isSuccess) {
                    // selectState of each output channel auto-changes by 'setSelectAll'
                    OutChAdapter.setSelectAll(true);

                    if (channel_videoSwitch_state == null) {
                        channel_videoSwitch_state = new int[channel_videoSwitch_state_name.length];
                    }

                    Arrays.fill(channel_videoSwitch_state, selected_inputCh);
                    Arrays.fill(channel_videoSwitch_state_name, getInputChName(selected_inputCh));

                    handler.post(() -> outputChs_adapter.notifyDataSetChanged());

                    return true;
                }
                return false;
            }), null);
            confirm_dialog.show();

            String confirmSwitchToAllOutput = resources_.getString(
                    R.string.confirmSwitchToAllOutput);
            confirm_dialog.setTitle(confirmSwitchToAllOutput);
        });
    }

    /**
     * <p>初始化场景信息</p>
     */
    private void handleSceneInfo() {
        matrixSceneDAO = new MatrixSceneDAO(this_);

        scene_list = matrixSceneDAO.findByMatrixId(matrix_id);

        // Every scene starts unselected, keyed by its position in scene_list.
        Map<Integer, Boolean> selectState = SceneAdapter.getSceneSelectState();
        for (int index = 0; index < scene_list.size(); index++) {
            selectState.put(index, false);
        }
        scene_adapter = new SceneAdapter(this_, scene_list);

        handleSceneEvent();
    }

    /**
     * <p>场景相关事件</p>
     */
    private void handleSceneEvent() {
        GridView scene_list_view = findViewById(R.id.scene_list);
        scene_list_view.setAdapter(scene_adapter);
        scene_list_view.setOnItemClickListener((parent, view, item_index, id) -> {
            SceneAdapter.setRadio(item_index);
            scene_adapter.notifyDataSetChanged();

            // device starts at 1 , item_index starts at 0
            selected_sceneNumber = item_index + 1;
        });

        scene_list_view.setOnItemLongClickListener((parent, view, position, id) -> {
            MatrixSceneEntity entity = scene_list.get(position);

            rename("SCENE", position, entity.getSceneId(), entity.getName());
            return true;
        });

        findViewById(R.id.scene_save).setOnClickListener(v -> {
            if (selected_sceneNumber != -1) {
                ConfirmDialog confirm_dialog = new ConfirmDialog(this_, () -> generalProcessing(() -> MatrixService.singleton_.sceneSave(selected_sceneNumber)), null);
                confirm_dialog.show();

                String name = scene_list.get(selected_sceneNumber - 1).getName();
                confirm_dialog.setTitle(resources_.getString(R.string.confirmSaveScene) + " " + name);
            }
        });

        findViewById(R.id.scene_call).setOnClickListener(v -> {
            if (selected_sceneNumber != -1) {
                // Scene recall also sends matrixCh_num, the input count computed in handleChInfo.
                ConfirmDialog confirm_dialog = new ConfirmDialog(this_, () -> generalProcessing(() -> MatrixService.singleton_.sceneCall(selected_sceneNumber, matrixCh_num)), null);
                confirm_dialog.show();

                String name = scene_list.get(selected_sceneNumber - 1).getName();
                confirm_dialog.setTitle(resources_.getString(R.string.confirmCallScene) + " " + name);
            }
        });
    }

    /**
     * <p>
     * 通用处理，被所有事件处理器调用
     * </p>
     * <p>
     * 开启辅助进度条对话框后执行
     * </p>
     *
     * @param processor 回调对象
     */
    private void generalProcessing(Callback processor) {
        // The 100 ms delay runs on the main looper. There the dialog is shown, the processor runs
        // on MiniThreadPool, and the toast and dismiss are posted back, because both touch views.
        // The dialog field is shared with the network monitor, so the newest dialog replaces the
        // reference; each task dismisses its own dialog.
        handler.postDelayed(() -> {
            MiniLoadingDialog dialog = miniLoading_dialog = new MiniLoadingDialog(this_, resources_.getString(R.string.beExecuting));
            dialog.show();

            MiniThreadPool.task(() -> {
                boolean isSuccess = processor.handle();

                handler.post(() -> {
                    Toast.makeText(this_, resources_.getString(isSuccess ? R.string.executedSuccessfully : R.string.executionFailure), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                });
            });
        }, 100);
    }

    /**
     * handle returns whether the device command succeeded, which picks the success or failure
     * toast.
     */
    private interface Callback {
        boolean handle();
    }

    /**
     * <p>查看通道之间的交换状态</p>
     */
    private void findChannelVideoSwitchStatus() {
        // Runs on a pool thread each time the second tab is clicked. The result array holds one
        // input number per output position, with 0 for none. Non-zero entries get the input's
        // name, and an output whose entry is 0 gets "".
        MiniThreadPool.task(() -> {
            try {
                channel_videoSwitch_state = MatrixService.singleton_.findChannelSwitchStatus(matrixCh_num);

                if (channel_videoSwitch_state != null) {
                    for (int i = 0; i < channel_videoSwitch_state.length; i++) {
                        // inputChNum starts at 1
                        int inputChNum = channel_videoSwitch_state[i];
                        if (inputChNum != 0) {
                            channel_videoSwitch_state_name[i] = getInputChName(inputChNum);
                        } else {
                            channel_videoSwitch_state_name[i] = "";
                        }
                    }

                    handler.post(() -> outputChs_adapter.notifyDataSetChanged());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * <p>展示通道之间的交换状态</p>
     */
    private void displayChannelVideoSwitchStatus() {
        // Every output is cleared first, then the outputs already routed from the selected input
        // are re-marked. For example, with state [2,0,2,1] and input 2 selected, positions 0 and 2
        // end up selected.
        OutChAdapter.setSelectAll(false);

        // [outputChNum , inputChNum]
        int[] channel_videoSwitch_state = MainActivity.channel_videoSwitch_state;
        System.out.println(Arrays.toString(channel_videoSwitch_state));
        // no loading history before change events
        int inputChNum;
        // While the switch state is unknown the array is null, and then all outputs simply stay
        // unselected.
        if (channel_videoSwitch_state != null) {
            for (int index = 0; index < channel_videoSwitch_state.length; index++) {
                inputChNum = channel_videoSwitch_state[index];

                if (inputChNum != 0) {
                    if (selected_inputCh == inputChNum) {
                        outputCh_selectState.put(index, true);
                    }
                }
            }
        }

        outputChs_adapter.notifyDataSetChanged();
    }

    /**
     * type is "IN", "OUT" or "SCENE". Channel renames go through matrixChDAO and scene renames
     * through matrixSceneDAO. The in-memory entity and its adapter change only when the DAO
     * reports success; otherwise an update-failed toast is shown.
     */
    private void rename(String type, int position, int id, String name) {
        RenameDialog rename_dialog = new RenameDialog(this_, value -> {
            if (!"SCENE".equals(type)) {
                boolean isSuccess = matrixChDAO.modifyName(id, value);

                if (isSuccess) {
                    if ("IN".contains(type)) {
                        inputCh_list.get(position).setName(value);
                        inputChs_adapter.notifyDataSetChanged();

                        // maintain $channel_videoSwitch_state_name
                        int inputChNum = position + 1;
                        int[] channel_videoSwitch_state = MainActivity.channel_videoSwitch_state;
                        String[] channel_videoSwitch_state_name = MainActivity.channel_videoSwitch_state_name;
                        // switch status is only known after it has been queried or set for all
                        if (channel_videoSwitch_state != null) {
                            for (int index = 0; index < channel_videoSwitch_state.length; index++) {
                                if (inputChNum == channel_videoSwitch_state[index]) {
                                    channel_videoSwitch_state_name[index] = value;
                                }
                            }
                        }

                        outputChs_adapter.notifyDataSetChanged();
                    } else {
                        outputCh_list.get(position).setName(value);
                        outputChs_adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this_, resources_.getString(R.string.updateFailed), Toast.LENGTH_SHORT).show();
                }
            } else {
                boolean isSuccess = matrixSceneDAO.modifyName(id, value);

                if (isSuccess) {
                    scene_list.get(position).setName(value);
                    scene_adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this_, resources_.getString(R.string.updateFailed), Toast.LENGTH_SHORT).show();
                }
            }
        }, null);
        rename_dialog.show();
        rename_dialog.setName(name);
    }

    /**
     * <p>根据输入信号编号获取输入信号名称</p>
     *
     * @param channelNum 输入信号编号
     * @return 输入信号名称
     */
    private String getInputChName(int channelNum) {
        // Turns the 1-based channel number into a list index. Any failed lookup, such as 0 or a
        // number beyond the list, is printed and yields "".
        String name = "";
        try {
            name = inputCh_list.get(channelNum - 1).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown closes the worker pool and drops any visible dialog; the class-wide ping timer
        // is cancelled only when the screen finishes, since a screen made anew, as on rotation,
        // keeps using it.
        MiniThreadPool.close();

        if (miniLoading_dialog != null) {
            miniLoading_dialog.dismiss();
        }

        if (check_matrixNetworkState != null && isFinishing()) {
            check_matrixNetworkState.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // PopupPrompt sees every key press first; a key it consumes goes no further.
        return new PopupPrompt(this_).prompt(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * <p>切换标签页</p>
     */
    private void initTabs() {
        // The tab and content arrays line up by index, so tab i always shows tab_content i.
        tab = new LinearLayout[]{
                findViewById(R.id.tab_1),
                findViewById(R.id.tab_2),
                findViewById(R.id.tab_3),
                findViewById(R.id.tab_4)
        };
        tab_content = new LinearLayout[]{
                findViewById(R.id.tab_1_content),
                findViewById(R.id.tab_2_content),
                findViewById(R.id.tab_3_content),
                findViewById(R.id.tab_4_content)
        };

        tab[0].setOnClickListener(v -> switchTabContent(0));
        tab[1].setOnClickListener(v -> {
            switchTabContent(1);

            // Only the second tab queries the device, and it does so again on every click, so the
            // switch state is refreshed each time that tab is opened.
            findChannelVideoSwitchStatus();
        });
        tab[2].setOnClickListener(v -> switchTabContent(2));
        tab[3].setOnClickListener(v -> switchTabContent(3));

        // the first tab is shown by default
        findViewById(R.id.tab_1).performClick();
    }

    /**
     * 切换标签
     */
    private void switchTab(int index) {
        for (int i = 0; i < tab.length; i++) {
            // setSelected drives the highlighted look of the tabs, and exactly one tab is marked.
            tab[i].setSelected(index == i);
        }
    }

    /**
     * 切换标签页
     */
    private void switchTabContent(int index) {
        switchTab(index);

        for (int i = 0; i < tab_content.length; i++) {
            // GONE rather than INVISIBLE, so hidden tab contents take no layout space.
            tab_content[i].setVisibility(index == i ? View.VISIBLE : View.GONE);
        }
    }
}
