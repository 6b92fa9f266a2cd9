/*
 * Handles the avatar source dialog built by AvatarPickerListener. Choice 0 starts the camera and
 * choice 1 the gallery on the owning fragment; any other index does nothing.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.DialogInterface;

//手机上传头像对话框
class MePhotoDialogListener implements DialogInterface.OnClickListener{
		final MeFragment.AvatarPickerListener pickerListener;
		
		MePhotoDialogListener(MeFragment.AvatarPickerListener pickerListener){
			this.pickerListener = pickerListener;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				pickerListener.fragment.takePhoto();
			} else if (which == 1) {
				pickerListener.fragment.pickPhoto();
			}
		}
	}
