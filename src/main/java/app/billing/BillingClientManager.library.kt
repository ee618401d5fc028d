// Library code that R8 inlined into BillingClientManager (Billing 7.1.1's BillingClientImpl); the real library runs it. Not built.

// consumePurchase: BillingClient.consumeAsync(consumeParams, listener)
      if (!client.b()) {
        // With client.b() false nothing is consumed: p_2.j is sent to client.f.D under codes 2 and
        // 4 and passed straight to the listener.
        val result = p_2.j
        client.f.D(n_2.a(2, 4, result))
        listener.onConsumeResponse(result)
      } else if (client.i(
          P4.a_2(client, consumeParams, listener, 7),
          30000L,
          w4.j(client, listener, consumeParams),
          client.f()
        ) == null
      ) {
        // Reached only when client.i returns null; the listener then gets client.h(), reported
        // under 25. A non-null return means this code calls no listener.
        val result = client.h()
        client.f.D(n_2.a(25, 4, result))
        listener.onConsumeResponse(result)
      }


// launchBillingFlow2: inside BillingFlowParams.newBuilder()
        val updateParams = E1.C_2(2)
        /**
         * E1.C_2(2) gets its b flag set before it becomes the builder's b.
         */
        updateParams.b = true
        billingParamsBuilder.b = updateParams


// onCreate: BillingClient.startConnection(this); the bound branch repeats the three lines that end onCreate
        if (client.b()) {
          // When client.b() is true nothing is rebound, and setup finishes with p_2.i.
          zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.")
          client.f.E(n_2.b(6))
          onSetupFinished(p_2.i)
        } else if (client.a == 1) {
          // client.a is set to 1 at the start of a bind. A second startConnection during that bind
          // fails with p_2.d instead of binding twice.
          zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.")
          val result = p_2.d
          client.f.D(n_2.a(37, 6, result))
          onSetupFinished(result)
        } else if (client.a == 3) {
          // onDestroy's finally always sets client.a to 3, so a closed client can't start again.
          zzb.zzk(
            "BillingClient",
            "Client was already closed and can't be reused. Please create another instance."
          )
          val result = p_2.j
          client.f.D(n_2.a(38, 6, result))
          onSetupFinished(result)
        } else {
          // Bind to the billing service of the Play Store.
          var errorCode = 1
          client.a = 1
          zzb.zzj("BillingClient", "Starting in-app billing setup.")
          // The connection is stored in client.h before bindService, so the object bound here is
          // the same one onDestroy unbinds.
          client.h = m_2(client, this)
          val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
          intent.setPackage("com.android.vending")
          val services = client.e.packageManager.queryIntentServices(intent, 0)
          if (services != null && !services.isEmpty()) {
            // Only the first resolved service is considered.
            val serviceInfo = services[0].serviceInfo
            if (serviceInfo != null) {
              val packageName = serviceInfo.packageName
              val name = serviceInfo.name
              if ("com.android.vending" == packageName && name != null) {
                val componentName = ComponentName(packageName, name)
                val serviceIntent = Intent(intent)
                serviceIntent.component = componentName
                serviceIntent.putExtra("playBillingLibraryVersion", client.b)
                // Flag 1 is Context.BIND_AUTO_CREATE. On success the SKUs are registered and the
                // method returns, skipping the failure tail; onSetupFinished isn't called on this
                // path.
                if (client.e.bindService(serviceIntent, client.h, 1)) {
                  zzb.zzj("BillingClient", "Service was bonded successfully.")
                  registerSkus(inAppSkus)
                  registerSkus(subscriptionSkus)
                  billingFlowInProgress.m(false)
                  return
                }
                zzb.zzk("BillingClient", "Connection to Billing service is blocked.")
                errorCode = 39
              } else {
                zzb.zzk("BillingClient", "The device doesn't have valid Play Store.")
                errorCode = 40
              }
            }
          } else {
            // The codes are 39 when the bind is refused, 40 for a wrong package or no class name,
            // and 41 when no service is found. A null serviceInfo leaves the code at 1.
            errorCode = 41
          }
          // Resetting client.a to 0 lets a later startConnection try the bind again.
          client.a = 0
          zzb.zzj("BillingClient", "Billing service unavailable on device.")
          val result = p_2.c
          client.f.D(n_2.a(errorCode, 6, result))
          onSetupFinished(result)
        }


// onDestroy: BillingClient.endConnection()
        closingClient.f.E(n_2.b(12))
        try {
          // Both receivers are unregistered with receivers.b as their Context.
          if (closingClient.d != null) {
            val receivers = closingClient.d
            val receiverContext = receivers.b as Context
            (receivers.e as z2.s_2).b(receiverContext)
            (receivers.f as z2.s_2).b(receiverContext)
          }
          if (closingClient.h != null) {
            val connection = closingClient.h
            // Under connection.a's lock, c is cleared and b is set before any unbind happens.
            synchronized(connection.a) {
              connection.c = null
              connection.b = true
            }
          }
          // Unbinding needs both h and g. h is cleared afterwards, so a repeated teardown skips
          // this step.
          if (closingClient.h != null && closingClient.g != null) {
            zzb.zzj("BillingClient", "Unbinding from service.")
            closingClient.e.unbindService(closingClient.h)
            closingClient.h = null
          }
          closingClient.g = null
          val executor = closingClient.u
          if (executor != null) {
            executor.shutdownNow()
            closingClient.u = null
          }
        } catch (e: Exception) {
          // Any exception is logged, not rethrown.
          zzb.zzl("BillingClient", "There was an exception while ending connection!", e)
        } finally {
          // The state becomes 3 even after an exception, which is what onCreate's closed branch
          // checks.
          closingClient.a = 3
        }

