// Library code that R8 merged into VideoActivity; the real library runs it. Not built.

// media3 MediaController.Builder(context, token).buildAsync(), inlined in onStop:
                val token = sessionToken
                val connectionHints = Bundle.EMPTY
                val callback = ConnectionCallback()
                val looper = Util2.mainLooper()
                val controllerFuture = MediaControllerFuture(looper)
                // The bitmap loader is created only for legacy sessions and is null otherwise.
                val bitmapLoader: CachedBitmapLoader? = if (token.impl.isLegacySession()) {
                    CachedBitmapLoader(androidx.media3.datasource.DataSourceBitmapLoader(this))
                } else {
                    null
                }
                val controller = ControllerConnector(
                    this,
                    token,
                    connectionHints,
                    callback,
                    looper,
                    controllerFuture,
                    bitmapLoader
                )
                // Runs the connection on the main looper, immediately if already on it, otherwise
                // posted.
                Util2.postOrRun(Handler(looper), ConnectTask(controllerFuture, controller, 0))

// cast MediaMetadata.putString / addImage and MediaItem field reads, as they stood in loadMediaToCast:
                val castMetadata = CastMetadata(1)
                val subtitle = metadata.b.toString()
                CastMetadata.checkKeyType(1, "com.google.android.gms.cast.metadata.SUBTITLE")
                val bundle: BaseBundle = castMetadata.bundle
                bundle.putString("com.google.android.gms.cast.metadata.SUBTITLE", subtitle)
                val title = metadata.a.toString()
                CastMetadata.checkKeyType(1, "com.google.android.gms.cast.metadata.TITLE")
                bundle.putString("com.google.android.gms.cast.metadata.TITLE", title)
                castMetadata.images.add(RemoteImage(Uri.parse(metadata.m.toString()), 0, 0))

                val contentUrl = currentTarget.f.a.toString()

// cast RemoteMediaClient.load(request), inlined in loadMediaToCast:
                // loadMediaToCast must be called on the main thread.
                Preconditions.checkMainThread("Must be called from the main thread.")
                // When the client is not ready, only a failed result is produced and no load
                // request is sent.
                if (!remoteClient.isReady()) {
                    RemotePlaybackClient.createFailedResult()
                } else {
                    RemotePlaybackClient.execute(RemoteMediaRunnable(remoteClient, loadRequest, 1))
                }
