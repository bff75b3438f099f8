/*
 * Finishes a purchase after an earlier step reports success, choosing between acknowledging,
 * consuming or moving straight on. With a purchase in hand, it clears the
 * need_to_show_splash_login preference first. An already acknowledged purchase is marked
 * downloaded; otherwise the purchase is acknowledged when acknowledgedFlag is true, or consumed
 * when it is not. Each billing call reports to a completion action holding the same flow,
 * showNextStep flag and purchase. Without a purchase, it logs and advances directly.
 */
package app.subscription

import logging.Logger
import com.android.billingclient.api.Purchase

class PurchaseAcknowledgeFunction(
    val purchase: Purchase?,
    val flow: PaymentViewModel,
    val acknowledgedFlag: Boolean?,
    val showNextStep: Boolean

) :
    (Boolean) -> Unit {


    /**
     * When obj is false, nothing happens.
     */
    override fun invoke(obj: Boolean) {
        val taskCompleted = obj
        if(taskCompleted){
                val purchaseResult = this.purchase
                val paymentFlow = this.flow
                val showNextStep = this.showNextStep
                if (purchaseResult != null) {
                    // apply() writes the preference asynchronously, so this step does not wait for
                    // the disk.
                    paymentFlow.userSettings.statePrefs.edit().putBoolean("need_to_show_splash_login", false).apply()
                    val billingService = paymentFlow.billingService
                    // A null flag is treated like false and routes the purchase to
                    // consumePurchase.
                    if (acknowledgedFlag == true) {
                        if (purchaseResult.isAcknowledged) {
                            val logger = Logger.shared
                            logger.log(
                                "Payment", StringBuilder("item already acknowledged: ")
                                    .append(paymentFlow.issueInfo().getIssueTitle()).append(' ')
                                    .append(paymentFlow.issueInfo().getDate()).append(' ').toString()
                            )
                            // An already acknowledged purchase skips the billing call; the issue
                            // is marked downloaded and its response handled at once.
                            paymentFlow._getIssueResponse.isDownloaded = true
                            paymentFlow.handleIssueResponse()
                        } else{
                            billingService.acknowledgePurchase(
                                purchaseResult,
                                PurchaseCompletedAction(
                                    paymentFlow,
                                    showNextStep,
                                    purchaseResult
                                )
                            )
                        }
                    } else {
                        billingService.consumePurchase(
                            purchaseResult,
                            PurchaseRestoredAction(
                                paymentFlow,
                                showNextStep,
                                purchaseResult
                            )
                        )
                    }
                } else {
                    val logger = Logger.shared
                    logger.log(
                        "Payment", StringBuilder("item purchased-3: ")
                            .append(paymentFlow.issueInfo().getIssueTitle()).append(' ')
                            .append(paymentFlow.issueInfo().getDate()).toString()
                    )
                    // showNextStep chooses between handling the issue response and reporting
                    // payment success.
                    if (showNextStep) {
                        paymentFlow.handleIssueResponse()
                    } else {
                        paymentFlow.onPaymentSuccess()
                    }
                }

        }
    }
}
