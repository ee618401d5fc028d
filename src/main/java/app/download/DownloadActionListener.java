/*
 * Click handler for a DownloadOptionsDialogFragment that picks an action by actionType and
 * dismisses the dialog afterwards. Type 0 sets stop reason 1 for the fragment's contentId. Type 1
 * resets the stop reason to 0 and then resumes downloads. Any other type removes the download.
 */
package app.download;

import android.content.Context;
import android.view.View;

import androidx.media3.exoplayer.offline.DownloadService;

import com.alsavio.custom.download.MyDownloadService;

public final class DownloadActionListener implements View.OnClickListener {
	public final int actionType;
	public final DownloadOptionsDialogFragment owner;

	public DownloadActionListener(DownloadOptionsDialogFragment owner, int actionType) {
		this.actionType = actionType;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (this.actionType) {
			case 0: {
				DownloadOptionsDialogFragment owner = this.owner;
				Context context = owner.getContext();
				// Without an attached context nothing is sent, but the dialog is still dismissed.
				if (context != null) {
					// In Media3 a null content id here applies stop reason 1 to every download,
					// not just one.
					DownloadService.sendSetStopReason(context, MyDownloadService.class, owner.contentId, 1, false);
				}
				owner.dismiss();
				return;
			}
			case 1: {
				DownloadOptionsDialogFragment owner = this.owner;
				Context context = owner.getContext();
				if (context != null) {
					DownloadService.sendSetStopReason(context, MyDownloadService.class, owner.contentId, 0, false);
					// Resume is sent after the stop reason is reset, because a download with a
					// non-zero stop reason stays stopped even when downloads resume.
					DownloadService.sendResumeDownloads(context, MyDownloadService.class, false);
				}
				owner.dismiss();
				return;
			}
			default: {
				DownloadOptionsDialogFragment owner = this.owner;
				Context context = owner.getContext();
				if (context != null) {
					String contentId = owner.contentId;
					// Removal is skipped when contentId is null.
					if (contentId != null) {
						DownloadService.sendRemoveDownload(context, MyDownloadService.class, contentId, false);
					}
				}
				owner.dismiss();
				return;
			}
		}
	}
}
