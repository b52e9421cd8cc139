/*
 * Keeps a shopping cart on the device. The item list is serialized with Java object streams into a
 * file named shoppingcart in the app's files directory. The number of distinct entries is kept
 * beside it in a private SharedPreferences file. addToCart and removeFromCart each load the whole
 * list, change it in memory and write all of it back, so the file and the count agree only when
 * changes go through these methods.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinodor.mmbang.recipe.vo.VOProductCartItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CartStorage {

	/**
	 * commit() writes synchronously, so getCartNumber sees the new value as soon as this returns.
	 */
	private static void saveCartNumber(Context context, int cartnumber) {
		SharedPreferences sp = context.getSharedPreferences(
				"CART_SHARED_PREFRENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("CART_NUMBER_KEY", cartnumber);
		edit.commit();
	}

	/**
	 * Returns the number of distinct cart entries, not the sum of their quantities, and 0 when
	 * nothing was ever saved.
	 */
	public static int getCartNumber(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"CART_SHARED_PREFRENCE", Context.MODE_PRIVATE);
		return sp.getInt("CART_NUMBER_KEY", 0);
	}

	/**
	 * A null or empty list only resets the count to 0, leaves any existing file in place and
	 * returns false. Otherwise the count is written only after the object stream is written and
	 * closed, so a failed write keeps the old count and returns false.
	 */
	private static boolean saveCartItems(Context context, List<VOProductCartItem> cartItems) {
		boolean ret = false;
		if(cartItems == null || cartItems.size() == 0) {
			saveCartNumber(context, 0);
		} else {
			File file = new File(context.getFilesDir(), "shoppingcart");
			OutputStream out = null;
			try {
				if (file.exists())file.createNewFile();
				out = new FileOutputStream(file);
				ObjectOutputStream fout = new ObjectOutputStream(out);

				fout.writeObject(cartItems);
				fout.close();
				saveCartNumber(context, cartItems.size());
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	public static void clearCart(Context context){
		saveCartNumber(context, 0);
		File file = new File(context.getFilesDir(), "shoppingcart");
		if (file.exists()) file.delete();
	}

	/**
	 * Returns null both when no cart file exists and when reading or casting fails, so callers
	 * must treat null as an empty cart.
	 */
	public static List<VOProductCartItem> loadCartItems(Context context){
		List<VOProductCartItem> list = null;
		File file = new File(context.getFilesDir(), "shoppingcart");
		if(!file.exists()) return list;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ObjectInputStream fin = new ObjectInputStream(in);
			list = (List<VOProductCartItem>) fin.readObject();
		} catch (Exception e){
			e.printStackTrace();
			list = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Items are matched with the element type's equals through contains and indexOf. A match adds
	 * the incoming quantity to the stored entry, so a stored 2 plus an incoming 3 gives 5, and any
	 * other item is appended. A null or empty argument returns false without touching storage.
	 */
	public static boolean addToCart(Context context, List<VOProductCartItem> cartItems){

		if (cartItems == null || cartItems.size() == 0) return false;

		List<VOProductCartItem> oldcartItems = loadCartItems(context);
		if (oldcartItems == null)
			oldcartItems = new ArrayList<VOProductCartItem>();

		int idx;
		VOProductCartItem old;
		for (VOProductCartItem cartItem : cartItems){
			if (oldcartItems.contains(cartItem)) {
				idx = oldcartItems.indexOf(cartItem);
				old = oldcartItems.get(idx);
				old.quantity += cartItem.quantity;
			} else {
				oldcartItems.add(cartItem);
			}
		}

		return saveCartItems(context, oldcartItems);
	}

	/**
	 * cartItems must not be null. The cart is cleared before saving because saveCartItems leaves
	 * the file alone for an empty list. Removing every item therefore deletes the file, sets the
	 * count to 0 and returns false.
	 */
	public static boolean removeFromCart(Context context, List<VOProductCartItem> cartItems){
		List<VOProductCartItem> oldCartItems = loadCartItems(context);
		if (oldCartItems == null)
			oldCartItems = new ArrayList<VOProductCartItem>();
		for (VOProductCartItem cartItem : cartItems){
			oldCartItems.remove(cartItem);
		}
		clearCart(context);
		return saveCartItems(context, oldCartItems);
	}
}
