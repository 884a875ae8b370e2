/*
 * Backs a list of notes, binding each note's text, guideline title, update date and brief or full
 * label into a recycled row. The adapter also holds the selection for deleting. A checkbox click
 * listener in each row holder adds or removes the note at that holder's current position in
 * selectedNotes, which getSelectedNotes hands out as the same live list. getView re-ticks
 * checkboxes from that list and shows them only while the delete-mode flag is on.
 */
package gov.nih.aidsinfo.guidelines.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.nih.aidsinfo.dao.Note;
import gov.nih.aidsinfo.dao.NoteDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;

import java.util.ArrayList;
import java.util.List;

public class NotesListAdapter extends BaseAdapter {
    private List<Note> data;

	private LayoutInflater inflater;
	private Fragment fragment;

	/**
	 * Holds the note being bound only during getView, and is set back to null before the row's
	 * checkbox is updated.
	 */
	private Note note;

    /**
     * Ticked notes are matched by equals through contains and remove, and no method in this
     * adapter clears the list when delete mode changes.
     */
    private List<Note> selectedNotes;
    private boolean inDeleteMode = false;

    private NoteDao noteDao;

	public NotesListAdapter(Fragment f, List<Note> d) {
        fragment = f;
		data = d;
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        noteDao = GuidelineApp.getDaoSession().getNoteDao();

        selectedNotes = new ArrayList<Note>();
	}

    /**
     * Only stores the flag, which getView reads, so checkboxes appear or hide on rows bound after
     * this call.
     */
    public void setInDeleteMode(boolean yesOrNo){
        inDeleteMode = yesOrNo;
    }

    public boolean isInDeleteMode() {
        return inDeleteMode;
    }

    @Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Note getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Returns the live list rather than a copy, so the caller sees later ticks, and anything it
     * removes shows unticked on that row's next bind.
     */
    public List<Note> getSelectedNotes() {
        return selectedNotes;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        ViewHolder holder;
		if (convertView == null) {
            vi = inflater.inflate(R.layout.listitem_leftmenu_note, null);
            holder = new ViewHolder(vi);
			vi.setTag(holder);
		} else {
            holder = (ViewHolder) vi.getTag();
		}

        if (holder != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            note = data.get(position);
            if (note != null) {
                // Recorded so that the holder's checkbox listener acts on the note now in this
                // row, not the note a recycled view showed before.
                holder.position = position;
                holder.title.setText(note.getText());
                holder.guideline_name.setText(note.getGuideline().getDocument_title());
                holder.date.setText(Helper.formatDateToMdyyyy(note.getDate_updated()));

                // A has_brief value of 1 marks a note on the brief version, and any other value,
                // such as 0, shows Full Version.
                if (note.getHas_brief() == 1) {
                    holder.isbrieforfull.setText("Brief Version");
                } else {
                    holder.isbrieforfull.setText("Full Version");
                }

                note = null;

                // The checkbox shows in delete mode, ticked for a note in selectedNotes.
                holder.checkBox.setChecked(selectedNotes.contains(data.get(position)));
                if (inDeleteMode){
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
        }
		return vi;
	}

    class ViewHolder {
        View itemView;
        TextView title;
        TextView guideline_name;
        TextView date;
        TextView isbrieforfull;
        CheckBox checkBox;
        int position;

        /**
         * Built once per inflated row, so the font scaling here uses the font setting at that
         * moment, and recycled rows keep that size.
         */
        ViewHolder(View view) {
            changePageFontSize(view);
            itemView = view;
            title = (TextView) view.findViewById(R.id.title);
            guideline_name = (TextView) view.findViewById(R.id.guideline_name);
            date = (TextView) view.findViewById(R.id.date);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            isbrieforfull = (TextView) view.findViewById(R.id.isbrieforfull);

            CheckBox.OnClickListener mcl = new CheckBox.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The checkbox has already toggled when the listener runs, so unticked means
                    // remove and ticked means add, for the note at the holder's position at click
                    // time.
                    if (!checkBox.isChecked()){
                        if (selectedNotes != null && selectedNotes.size() > 0 && selectedNotes.contains(data.get(position))){
                            selectedNotes.remove(data.get(position));
                        }
                    } else {
                        selectedNotes.add(data.get(position));
                    }
                }
            };

            checkBox.setOnClickListener(mcl);
        }
    }

    private void changePageFontSize(View view) {
        float fontSizeIncrement = Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment);
        Helper.changeFontSize((ViewGroup) view, fontSizeIncrement);
    }
}
