/*
 * Linear search for a card whose card_type equals the given type. A null list, a null type or a
 * null entry never matches, and containsCard runs the same test.
 */
package unnamed;

import com.prinodor.mmbang.user.card.CardItem;

import java.util.List;

/**
 * Looks up a user's cards by type.
 */
public class CardUtils {

    public static boolean hasCard(List<CardItem> cards, String cardType) {
        if (cards == null || cardType == null) {
            return false;
        }
        for (CardItem card : cards) {
            if (card != null && cardType.equals(card.card_type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsCard(List<CardItem> cards, String cardType) {
        return hasCard(cards, cardType);
    }
}
