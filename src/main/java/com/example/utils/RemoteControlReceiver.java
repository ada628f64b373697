package com.example.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.velvatro.mp3santvani.DownloadedPlayerService;
import com.velvatro.mp3santvani.PlayerService;

/**
 * Media-button receiver (headset and media keys), registered through the manifest. A key press
 * becomes the same action the notification buttons send, to the player of the current mode.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    public RemoteControlReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = "com.prince.mp3streamer.action.PP";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "com.prince.mp3streamer.action.SKIP";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "com.prince.mp3streamer.action.REWIND";
                break;
            default:
                return;
        }

        // "from" = "service" makes SKIP/REWIND move the position themselves, as for the
        // notification buttons.
        Intent service = new Intent(context, Constants.isOnlinePlayer ? PlayerService.class : DownloadedPlayerService.class);
        service.setAction(action);
        service.putExtra("from", "service");
        context.startService(service);
    }
}
