/*
 * Lists public chat groups by name. onCreate finds the progress bar and the list, then starts a
 * PublicGroupsLoader, which is given this activity, on a new thread. PublicGroupAdapter turns each
 * EMGroupInfo into a row that shows its group name.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

import com.easemob.chat.EMGroupInfo;

import java.util.List;

public class PublicGroupsActivity extends BaseActivity {
    ProgressBar progressBar;
    ListView groupList;
    EditText searchInput;
    
    ImageButton clearButton;
    PublicGroupAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_groups);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        groupList = (ListView) findViewById(R.id.list);
        
        // Runs on its own thread, so onCreate returns without waiting for the groups.
        new Thread(new PublicGroupsLoader(this)).start();
        
    }
    
    @Override
    public void back(View view) {
        finish();
    }

    
    /**
     * Rows are always inflated from row_group. The res passed to the constructor only goes to
     * ArrayAdapter.
     */
    class PublicGroupAdapter extends ArrayAdapter<EMGroupInfo> {
        private LayoutInflater inflater;

        public PublicGroupAdapter(Context context, int res, List<EMGroupInfo> groups) {
            super(context, res, groups);
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. Only the name text is set on each bind.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.row_group, null);
            }
            ((TextView)convertView.findViewById(R.id.name)).setText(getItem(position).getGroupName());
            return convertView;
        }
    }
}
