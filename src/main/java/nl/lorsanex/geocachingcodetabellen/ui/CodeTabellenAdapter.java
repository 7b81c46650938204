package nl.lorsanex.geocachingcodetabellen.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.lorsanex.geocachingcodetabellen.R;
import nl.lorsanex.geocachingcodetabellen.models.CodeTabel;

/**
 * Binds each CodeTabel to a codetabel_item row showing its thumbnail and title.
 */
public class CodeTabellenAdapter extends ArrayAdapter<CodeTabel>{

    private Context context;

    public CodeTabellenAdapter(Context context, List<CodeTabel> codeTabellen){
    // Resource 0 is passed because getView always inflates its own row layout.
    super(context, 0, codeTabellen);
    this.context = context;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Get the data item for this position
        CodeTabel codeTabel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Passing false leaves attaching the row to the ListView itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.codetabel_item, parent, false);
        }
        // Lookup view for data population
        ImageView ivThumb = convertView.findViewById(R.id.ivThumb);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        // Populate the data into the template view using the data object

        String resString = codeTabel.getId() + "_thumb";
        int resId = context.getResources().getIdentifier(resString, "drawable", context.getPackageName());

        ivThumb.setImageResource(resId);
        tvTitle.setText(codeTabel.getTitel());
        // Return the completed view to render on screen
        return convertView;
    }
}
