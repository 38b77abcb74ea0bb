/*
 * Feeds a spinner with products and always puts a prompt entry at position 0, ahead of the real
 * products. setProducts rebuilds the backing list and notifies observers. getItem, getCount and
 * both view methods read it through getProduct, and indexOfId turns an id string back into a
 * position. The constructor sets context before calling setProducts, since the prompt text comes
 * from a string resource. The closed view shows the prompt in grey and products in black;
 * drop-down rows get text only.
 */
package com.soldania.sme.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.dto.Product;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductAdapter extends ArrayAdapter{
    private static final String logTag = ProductAdapter.class.getName();
    /**
     * The list of Product objects in this adapter
     */
    private List<Product> products = new ArrayList<Product>();
    private LayoutInflater inflater;
    private Context context;

    public ProductAdapter(Context context, int resource) {
        super(context, resource);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Leaves the adapter holding just the prompt, so getCount is 1 before any products are
        // set.
        setProducts(null);
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }


    /**
     * Set the list of Products in this adapter, preceded by a "select" placeholder
     * @param products the products, or null for none
     */
    public void setProducts(Product[] products) {
        ZinkaLog.info(logTag, "setProduct");
        if (products == null) {
            ZinkaLog.error(logTag, "Product[] == null");
            products = new Product[0];
        }
        // Adds one slot for the prompt: 3 products give an array of 4, with the products copied
        // into indices 1 to 3.
        Product[] array = new Product[products.length + 1];
        array[0] = new Product();
        // Id -1 marks the prompt, whose name is the select_product_type text, so indexOfId("-1")
        // returns 0.
        array[0].id = -1;
        array[0].name =
                context.getString(R.string.select_product_type);
        System.arraycopy(products, 0, array, 1, products.length);
        // The old list is replaced by a fixed-size list over the new array. Only the element
        // references of the caller's array are kept.
        this.products = Arrays.asList(array);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (this.products == null) ?
                0 : this.products.size();
    }

    /**
     * A position outside 0 to getCount()-1 makes List.get throw IndexOutOfBoundsException.
     */
    public Product getProduct(int position) {
        return (this.products == null) ?
                null : this.products.get(position);
    }

    /**
     * Position of the product with the given id, or 0 (the placeholder) if none matches
     */
    public int indexOfId(String id) {
        // rv stays 0 if no id matches, so an unknown id selects the prompt. With ids [-1, 12, 40],
        // "40" returns 2 and "5" returns 0.
        int rv = 0;
        int index = 0;
        if (this.products != null) {
            for (Product product : this.products) {
                // Integer.parseInt is evaluated on each pass and throws NumberFormatException for
                // a null or non-numeric id. The first matching product wins.
                if (product.id == Integer.parseInt(id)) {
                    rv = index;
                    break;
                }
                index++;
            }
        }
        return rv;
    }

    /**
     * Get the rendered view of an individual product
     * @param position the index of this product
     * @param convertView the recycled view to modify (if not null)
     * @param parent the containing view
     * @return the rendered view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductAdapter$ViewHolder holder;
        if (convertView != null) {
            // A recycled row brings back its holder from the tag, so spinner_text is looked up
            // only once per inflated row.
            holder = (ProductAdapter$ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            holder = new ProductAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Product productType = getProduct(position);
        if (productType != null) {
            holder.spinnerItem.setText(productType.name);
        }
        // Both branches assign a colour because recycled rows keep their previous one. Dropping
        // the black branch would leave products drawn into the prompt's old row grey.
        if(position == 0)
        {
            ZinkaLog.info(logTag, "Sam: getView setting color to grey");
            ((TextView) convertView.findViewById(R.id.spinner_text)).setTextColor(Color.GRAY);
        }
        else
        {
            ((TextView) convertView.findViewById(R.id.spinner_text)).setTextColor(Color.BLACK);
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same layout and holder reuse but set only the product name, with
        // no colour change.
        ProductAdapter$ViewHolder holder;
        if (convertView != null) {
            holder = (ProductAdapter$ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            holder = new ProductAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }
        Product productType = getProduct(position);
        if (productType != null) {
            holder.spinnerItem.setText(productType.name);
        }
        return convertView;

    }
}
