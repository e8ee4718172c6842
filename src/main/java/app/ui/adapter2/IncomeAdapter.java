/*
 * Shows an income list in which position 0 is always rendered as a balance header and every later
 * position as an income row, both bound from the same list of Income objects. The header forwards
 * icon and row taps to an optional IncomeActionListener set through setListener. Income rows show
 * time, description and a signed, colored amount. The list is raw-typed, so each element is cast
 * to Income at bind time, and any other element type fails there.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

import com.norlenor.BF365Shop.model.Income;

import java.text.DecimalFormat;
import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private LayoutInflater inflater;
    private List incomes;
    /**
     * View type codes: 0 for the header, 1 for all other rows. onCreateViewHolder tests only for
     * the balance code, so any other value inflates an income row.
     */
    private static int incomeViewType = 1;
    private static int balanceViewType = 0;

    private IncomeActionListener listener;


    public void setListener(IncomeActionListener listener) {
        this.listener = listener;
    }

    public IncomeAdapter(Context context, List incomes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.incomes = incomes;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. When the list has items, its first Income supplies the
        // header's balance and method text rather than appearing as a transaction.
        return incomes == null ? 0 : incomes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return balanceViewType;
        } else {
            return incomeViewType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type, relying on onCreateViewHolder
        // having built the matching holder for each type.
        if (holder instanceof BalanceViewHolder) {
            BalanceViewHolder balanceViewHolder = (BalanceViewHolder) holder;
            balanceViewHolder.bind((Income) incomes.get(position));
        } else {
            IncomeViewHolder incomeViewHolder = (IncomeViewHolder) holder;
            incomeViewHolder.bind((Income) incomes.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == balanceViewType) {
            return new BalanceViewHolder(inflater.inflate(LayoutIds.balance_item_layout, parent, false));
        } else {
            View view = inflater.inflate(LayoutIds.income_item, parent, false);

            return new IncomeViewHolder(
                    view
            );
        }
    }

    public class IncomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeView;
        public TextView descriptionView;
        public TextView amountView;

        public IncomeViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(ResourceIds.income_time_tv);
            descriptionView = itemView.findViewById(ResourceIds.description_tv);
            amountView = itemView.findViewById(ResourceIds.amount_tv);
        }

        public void bind(Income income) {
            double amountValue = income.getPay_money();
            String description = income.getDescription();
            // A null description clears the view's text.
            if (description != null) {
                descriptionView.setText(description);
            } else {
                descriptionView.setText("");
            }
            timeView.setText(income.getTime());
            // The sign is written separately from the magnitude, which has one decimal. For
            // example, -12.34 shows as "- 12.3" in color17 and 5 shows as "+ 5.0" in color23. Zero
            // takes the positive branch.
            String formattedValue = new DecimalFormat("0.0").format(Math.abs(amountValue));
            if (amountValue >= 0.0) {
                amountView.setText("+ " + formattedValue);
                amountView.setTextColor(IncomeAdapter.this.getContext()
                        .getResources()
                        .getColor(ColorIds.color23));
            } else {
                amountView.setText("- " + formattedValue);
                amountView.setTextColor(IncomeAdapter.this.getContext()
                        .getResources()
                        .getColor(ColorIds.color17));
            }
        }

        @Override
        public void onClick(View v) {
            IncomeAdapter.this.getCallback();
        }
    }

    public interface IncomeCallback {
    }

    /**
     * Implemented by the host to handle taps on the balance header: onRowClick for the whole row,
     * onIconClick for the icon.
     */
    public interface IncomeActionListener {

        void onRowClick();

        void onIconClick();
    }

    private Context getContext() {
        return context;
    }

    // No callback is ever attached, so this always yields null.
    private IncomeCallback getCallback() {
        return null;
    }

    private class BalanceViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView balanceView;
        private TextView methodView;
        private View rowView;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(ResourceIds.row);
            iconView = itemView.findViewById(ResourceIds.icon_iv);
            balanceView = itemView.findViewById(ResourceIds.method_value_tv);
            methodView = itemView.findViewById(ResourceIds.method_tv);

            // Listeners are attached once per holder and look up the adapter's listener at tap
            // time, so setListener can be called after holders exist. A null listener makes taps
            // do nothing.
            iconView.setOnClickListener(this::onIconClick);
            rowView.setOnClickListener(this::onRowClick);
        }

        private void onIconClick(View view) {
            if (IncomeAdapter.this.getListener() != null) {
                IncomeAdapter.this.getListener().onIconClick();
            }
        }

        private void onRowClick(View view) {
            if (IncomeAdapter.this.getListener() != null) {
                IncomeAdapter.this.getListener().onRowClick();
            }
        }

        public void bind(Income income) {
            // The balance string is shown as returned, with no number formatting applied here.
            balanceView.setText(income.getLatestBalance());
            methodView.setText(income.getMethodDescription());
        }
    }

    public IncomeActionListener getListener() {
        return listener;
    }
}
