/*
 * Packs and unpacks a game save file, either locally through the inherited controller or inside
 * the target game's own process over an AIDL service. pack and unpack compare the save file's
 * package name with this app's own; for another package that exposes a matching service, they bind
 * to it and, once connected, hand the work to the remote controller with a listener stub that
 * forwards progress and results. If the service cannot be found, bound or set up, the work falls
 * back to the local code. The current binding is kept in fields and released when the remote side
 * reports completion, an error or cancellation.
 */
package com.jaldara.libs.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.inject.AIDLDecodeListener;
import com.inject.AIDLEncodeListener;
import com.inject.AIDLSaveFileController;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.savefile.model.SaveFileDecodelistener;
import com.jaldara.lib.savefile.model.SaveFileEncodelistener;
import com.jaldara.lib.savefile.options.ModelOptions;

import java.util.List;

/**
 * 打包解包的的中间件
 */
public class SaveFileAIDLMiddleware extends com.jaldara.lib.savefile.model.SaveFileController
{

	private Context context;

	/**
	 * Remote controller proxy: set on connection and cleared on disconnect, so cancel reaches the
	 * remote side only while it is non-null.
	 */
	private AIDLSaveFileController aidl;

	/**
	 * These two fields hold the binding of the current remote operation, which release() unbinds.
	 */
	private ServiceConnection currentServiceConn;

	private Intent currentServiceIntent;

	public SaveFileAIDLMiddleware(ModelOptions opts, Context context) {
		super(opts);
		this.context = context;
	}

	/**
	 * Cancels local work first, then forwards the cancel to the remote controller if one is bound;
	 * a RemoteException is only logged.
	 */
	@Override
	public void cancel() {
		try
		{
			super.cancel();
			if (null != aidl)
			{
				aidl.cancel();
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resets the error and cancel flags so an earlier run does not affect this one, then picks a
	 * route. A save for the app's own package, or one whose package has no service, is unpacked
	 * locally. Example: a save for package a.b, while this app is c.d, goes remote only if a.b
	 * resolves a service for action.a.b.mzwservice. The save file's package name must not be null,
	 * since equals is called on it.
	 */
	public void unpack(final SaveFile saveFile, final SaveFileDecodelistener dataListener) {
		setError(false);
		setCanceled(false);
		final String destPackageName = saveFile.getPackageName();// 目的包名
		final String myPackageName = context.getPackageName();// 本身包名;

		if (!destPackageName.equals(myPackageName))
		{
			if (haveService(destPackageName))
			{
				bindDecodeService(saveFile, destPackageName, dataListener);
			}
			else
			{// 目标进程没有服务的情况下用自身处理
				super.unpack(saveFile, context, dataListener);
			}
		}
		else
		{
			super.unpack(saveFile, context, dataListener);
		}
	}

	/**
	 * Builds the action name for each package and restricts the intent to that package, so only a
	 * service the target app declares can match. Any exception while querying is logged and
	 * reported as no service.
	 */
	private boolean haveService(String packageName) {
		boolean hasService = false;
		try
		{
			Intent saveFileIntent = new Intent("action." + packageName + ".mzwservice");
			saveFileIntent.setPackage(packageName);
			List<ResolveInfo> saveFileServices = context.getPackageManager().queryIntentServices(saveFileIntent,
					4);
			if (null != saveFileServices && saveFileServices.size() > 0)
			{
				hasService = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return hasService;
	}

	/**
	 * Binding is asynchronous, so the remote unpack begins in onServiceConnected rather than here.
	 * If bindService returns false or setup throws, the local unpack runs instead, so the listener
	 * is served on either path.
	 */
	private void bindDecodeService(final SaveFile saveFile, final String packageName,
			final SaveFileDecodelistener dataListener) {
		try
		{
			currentServiceIntent = new Intent("action." + packageName + ".mzwservice");
			currentServiceIntent.setPackage(packageName);
			currentServiceConn = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
					aidl = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					try
					{
						// The remote unpack starts only once the service is connected; a
						// RemoteException here unbinds and reports an error to the listener.
						aidl = AIDLSaveFileController.Stub.asInterface(service);
						aidl.unpack(saveFile, new DecodeListener(dataListener));
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
						release();
						dataListener.onError(-4001);// backup_error_other
					}
				}
			};
			// If the service cannot be bound, the work falls back to the local unpack.
			if (!context.bindService(currentServiceIntent, currentServiceConn, Context.BIND_AUTO_CREATE))
			{
				super.unpack(saveFile, context, dataListener);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			super.unpack(saveFile, context, dataListener);
		}
	}

	/**
	 * Incoming AIDL calls arrive on a binder thread. Progress is passed on unchanged, while each
	 * terminal callback first unbinds and then notifies the caller's listener.
	 */
	private class DecodeListener extends AIDLDecodeListener.Stub
	{
		private SaveFileDecodelistener listener;

		public DecodeListener(SaveFileDecodelistener listener) {
			this.listener = listener;
		}

		@Override
		public void onUnpacking(long unpacked, long len) throws RemoteException {
			listener.onUnpacking(unpacked, len);
		}

		@Override
		public void onComplete(SaveFile sf) throws RemoteException {
			release();
			listener.onDecodeComplete(sf);
		}

		@Override
		public void onError(int code) throws RemoteException {
			release();
			listener.onError(code);
		}

		@Override
		public void onCancel() throws RemoteException {
			release();
			listener.onCancel();
		}

	}
	
	/**
	 * Mirrors unpack: it resets the flags, packs remotely only for another package that exposes
	 * the service, and otherwise packs locally.
	 */
	public void pack(final SaveFile saveFile, final SaveFileEncodelistener dataListener) {
		setError(false);
		setCanceled(false);
		final String destPackageName = saveFile.getPackageName();// 目的包名
		final String myPackageName = context.getPackageName();// 本身包名;

		if (!destPackageName.equals(myPackageName))
		{
			if (haveService(destPackageName))
			{
				bindEncodeService(saveFile, destPackageName, dataListener);
			}
			else
			{// 目标进程没有服务的情况下用自身处理
				super.pack(saveFile, context, dataListener);
			}
		}
		else
		{
			super.pack(saveFile, context, dataListener);
		}
	}
	
	/**
	 * Same binding sequence as bindDecodeService: the remote pack starts once the service
	 * connects, and a bind or setup failure falls back to the local pack.
	 */
	private void bindEncodeService(final SaveFile sf,final String packageName, final SaveFileEncodelistener dataListener) {
		try
		{
			currentServiceIntent = new Intent("action." + packageName + ".mzwservice");
			currentServiceIntent.setPackage(packageName);
			currentServiceConn = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
					aidl = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					try
					{
						aidl = AIDLSaveFileController.Stub.asInterface(service);
						aidl.pack(sf, new EncodeListener(dataListener));
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
						release();
						dataListener.onError(-4001);// backup_error_other
					}
				}
			};
			if (!context.bindService(currentServiceIntent, currentServiceConn, Context.BIND_AUTO_CREATE))
			{
				super.pack(sf, context, dataListener);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			super.pack(sf, context, dataListener);
		}
	}
	
	/**
	 * Passes on remote packing progress and config initialisation unchanged; its terminal
	 * callbacks unbind before they notify the caller's listener.
	 */
	private class EncodeListener extends AIDLEncodeListener.Stub {

		private SaveFileEncodelistener listener;
		
		public EncodeListener(SaveFileEncodelistener listener) {
			this.listener = listener;
		}

		@Override
		public void onPacking(long packed, long len) throws RemoteException {
			listener.onPacking(packed, len);
		}

		@Override
		public void onInitConfig() throws RemoteException {
			listener.onInitConfig();
		}

		@Override
		public void onComplete(SaveFile sf) throws RemoteException {
			release();
			listener.onComplete(sf);
		}

		@Override
		public void onError(int code) throws RemoteException {
			release();
			listener.onError(code);
		}

		@Override
		public void onCancel() throws RemoteException {
			release();
			listener.onCancel();
		}
		
	}

	/**
	 * Unbinds only when both the intent and the connection are set, then clears them, so a second
	 * terminal callback or a repeat call does nothing. If unbindService throws, the fields stay
	 * set and the error is logged.
	 */
	private void release() {
		if (null != currentServiceIntent && null != currentServiceConn)
		{
			try
			{
				context.unbindService(currentServiceConn);
				currentServiceConn = null;
				currentServiceIntent = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
