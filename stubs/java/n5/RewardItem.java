/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package n5;

/** The reward item. */
public interface RewardItem {
    int getAmount();

    String getType();
}
