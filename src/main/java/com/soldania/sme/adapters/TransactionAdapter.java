/*
 * Lists payment transactions one row each, showing the amount, reference number, payment mode, and
 * the day and month-year the transaction was added. setTransactions refills the adapter's own list
 * and notifies observers. getView binds a row and wires its details button to the fragment's
 * onDetailsClick, passing that transaction's id and payment mode.
 */
package com.soldania.sme.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldania.sme.R;
import com.soldania.sme.dto.Transaction;
import com.soldania.sme.payment.PaymentTransactionFragment;
import com.soldania.sme.util.ZinkaLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TransactionAdapter extends BaseAdapter {
    public static final String logTag = TransactionAdapter.class.getName();
    PaymentTransactionFragment fragment;
    /**
     * The adapter's own list: callers' lists are copied in element by element and never stored.
     */
    private List<Transaction> transactions = new ArrayList<Transaction>();
    private Context context;
    public TransactionAdapter(Context context, PaymentTransactionFragment fragment) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * A null list is logged and leaves the current rows unchanged. Otherwise the rows are cleared
     * and refilled in the given order, so later changes to the caller's list appear only after
     * another call. A NullPointerException raised inside is caught and shown as a short
     * data_mismatch toast instead of propagating.
     */
    public void setTransactions(List<Transaction> transactionList) {
        try {
            if (transactionList == null) {
                ZinkaLog.error(logTag, "transactionList is null");
            } else {
                ZinkaLog.debug(logTag, "transactionList.size:" + transactionList.size());
                transactions.clear();
                for (Transaction transaction : transactionList) {
                    transactions.add(transaction);
                }
                notifyDataSetChanged();
            }
        }catch (NullPointerException ne)
        {
            ZinkaLog.error(logTag,"Null pointer Exception");
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.data_mismatch), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TransactionAdapter$ViewHolder holder;

        // findViewById runs only for newly inflated rows; recycled rows get their holder back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payment_transaction, parent, false);
            holder = new TransactionAdapter$ViewHolder();
            holder.totalPaid = (TextView) convertView.findViewById(R.id.total_paid);
            holder.transactionId = (TextView) convertView.findViewById(R.id.transaction_id);
            holder.mode = (TextView) convertView.findViewById(R.id.mode);
            holder.paymentMonth = (TextView) convertView.findViewById(R.id.payment_month);
            holder.paymentDay = (TextView) convertView.findViewById(R.id.payment_day);
            holder.detailsButton = (ImageView) convertView.findViewById(R.id.view_transaction_details);
            convertView.setTag(holder);
        } else {
            holder = (TransactionAdapter$ViewHolder) convertView.getTag();
        }
        final Transaction transaction = transactions.get(position);
        // amount must be numeric text, or parseDouble throws. For example, 1500.0 prints as 1500
        // and 1500.5 as 1500.5; each is wrapped in the rupee string and then in
        // transaction_details.
        double amount = Double.parseDouble(transaction.amount);
        // Whole amounts are shown without a fractional part
        holder.totalPaid.setText(context.getResources().getString(R.string.transaction_details,
                context.getString(R.string.rupee,(amount==(long)amount)? String.format("%d",(long)amount) : String.format("%s",amount))));
        holder.transactionId.setText(context.getResources().getString(R.string.transaction_details, transaction.reference_number));
        holder.mode.setText(context.getResources().getString(R.string.transaction_details, transaction.mode_of_payment));
        // A new listener is set on every bind. It captures the final transaction local, so a
        // recycled row's button always refers to the transaction it now shows.
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onDetailsClick(String.valueOf(transaction.id), transaction.mode_of_payment);
            }
        });
        // The same instant is formatted twice, both in the device's default time zone: as month
        // abbreviation, hyphen and four-digit year for one field, and as a two-digit day for the
        // other.
        Date date = new Date(transactions.get(position).dt_added);
        DateFormat formatmonth = new SimpleDateFormat("MMM'-'yyyy");
        DateFormat formatdate = new SimpleDateFormat("dd");
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        formatmonth.setTimeZone(timeZone);
        formatdate.setTimeZone(timeZone);
        holder.paymentMonth.setText(formatmonth.format(date));
        holder.paymentDay.setText(formatdate.format(date));

        return convertView;
    }
}
