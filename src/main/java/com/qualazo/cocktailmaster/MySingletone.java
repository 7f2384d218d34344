package com.qualazo.cocktailmaster;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.domains.CroppedFileAndInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.LinkedList;

public class MySingletone extends Application {

	private static MySingletone instance = null; 
	NotificationManager mNotificationManager;
	Context context;

	File appDir = new File(Environment.getExternalStorageDirectory(), "CocktailMaster");
	File uploadingFile = new File(appDir, "uploadingData.txt");

	private volatile boolean uploading = false;
	private boolean fileLoaded = false;
	public LinkedList<CroppedFileAndInfo> queue = new LinkedList<CroppedFileAndInfo>();

	private MySingletone(){
	};

	public static MySingletone getInstance() {
		if ( instance == null ) {  
			if (instance == null)  
				instance = new MySingletone();
		}
		return instance ;  
	}

	public void setContext(Context c)
	{
		context = c;
	}

	public void showUploadingNotification(String text)
	{
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.upload)
		.setContentTitle("CocktailMaster")
		.setContentText(text)
		;
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, MainActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
						);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// NOTIFICATION_ID is a unique integer used to identify the
		// notification. For example, to cancel the notification, you can pass its ID
		// number to NotificationManager.cancel().
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private final int NOTIFICATION_ID = 986215;
	public void removeUploadingNotification()
	{
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	public void stopUploading() {
		uploading = false;
		removeUploadingNotification();

	}
	public void uploadAllImages() {
		// if the thread is running now the data will be uploaded anyway
		if (!uploading)
		{
			uploading = true;
			Thread uploadThread = new Thread(runnable);
			uploadThread.start();
			Log.e("DT","new thread started");
		}
	}

	// The queue changes and is saved only under this object's lock, which saveFile holds while it
	// writes the queue, so the upload thread and a new image never change it at the same time.
	public synchronized void putImageInQueue(CroppedFileAndInfo cfai) {
		queue.add(cfai);
		saveFile();
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			while(uploading && queue.size()>0)
			{
				Log.e("DT", "while tred queue size " + queue.size());
				showUploadingNotification("Uploading " + queue.size() + " file(s)");
				if (ServerCommunicator.postImage(queue.getFirst().ServerUrl, queue.getFirst(), context))
				{
					// removing file
					queue.getFirst().imageFile.delete();
					Log.e("DT",queue.getFirst().imageFile.getAbsolutePath() + " UPOADED");
					synchronized (MySingletone.this) {
					queue.removeFirst();
					saveFile();
					}
				}
				else
				{
					Log.e("DT","uploading faild and stopped");
					break; // uploading failed, probably because the server is not responding,
					// so the thread stops
				}
			}
			removeUploadingNotification();
			uploading = false;
		}
	};

	// ========================== UPLOADING =======================

	public synchronized void saveFile() 
	{
		try {
			if (!appDir.exists())
			{
				appDir.mkdirs();
			}
			if (!uploadingFile.exists())
			{
				uploadingFile.createNewFile();
			}
			FileOutputStream f_out = new FileOutputStream(uploadingFile);
			try {
			ObjectOutputStream obj_out = new ObjectOutputStream (f_out);
			obj_out.writeObject (queue);
			obj_out.close();
			} finally {
				f_out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void readFile() {
		if (!fileLoaded) // if the file already loaded dont need to load it again
		{
			
			try {
				if (uploadingFile.exists())
				{
					FileInputStream f_in = new FileInputStream(uploadingFile);
					LinkedList<CroppedFileAndInfo> obj;
					try {
					ObjectInputStream obj_in  = new ObjectInputStream (f_in) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							// The file is on shared storage: only the queue's own classes may be
							// resolved, and any other class aborts the read.
							if (!Arrays.asList(LinkedList.class.getName(), CroppedFileAndInfo.class.getName(),
									File.class.getName(), String.class.getName()).contains(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "Unexpected class in upload queue file");
							}
							return super.resolveClass(desc);
						}
					};
					obj = (LinkedList<CroppedFileAndInfo>)obj_in.readObject();
					obj_in.close();
					} finally {
						f_in.close();
					}
					// checking the if files exists
					for (CroppedFileAndInfo cfai : obj)
					{
						File f = cfai.imageFile;
						if (f.exists())
						{
							queue.add(cfai);
						}
					}
					saveFile(); // updating file
					Log.e("DT","File loaded: " + queue.size()  + " images for upload");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			fileLoaded =true;
			
			if (queue.size()>0) // if there is files
			{
				uploadAllImages();  // if uploading thread is runing nothing happends
								// if thread is stopped new thread starts
			}
		}
		else
		{
			Log.e("DT","File for image uploading already loaded");
		}
	}
}
