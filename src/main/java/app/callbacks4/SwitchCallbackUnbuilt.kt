package app.callbacks4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import app.auth.AuthorizationHandler
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

// Branches of SwitchCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 28; built: 0, 3, 6, 10-14, 18, 22
            28 -> (target as (Any?) -> Any?).invoke(param)
// apply kinds 1 (high-res page tile flow) and 2 (authorization key); apply is built with 10 and 18 (the else)
                1 -> {
                    val tiles = param as BaseRenderView.TileSet
                    val page = target as BaseRenderView.HighResPage
                    // With LATEST backpressure, a slow consumer sees only the most recent tile
                    // update and skips older ones.
                    Flowable.create(
                        com.facebook.appevents.codeless.b_2(1, page, tiles),
                        BackpressureStrategy.LATEST,
                    )
                }
                2 -> {
                    // Kind 2 needs an "authKey" member; if it is missing, get returns null and
                    // asString throws.
                    val jsonObject = (param as JsonElement).asJsonObject
                    val responseBody = target as AuthorizationHandler
                    responseBody.authorize(
                        jsonObject["authKey"].asString,
                        responseBody.session.accountId,
                    )
                }
