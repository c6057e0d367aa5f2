/*
 * Binds a list of Task objects to data-bound rows in a RecyclerView. The list is null until
 * setList is called, and setList does not notify the view. Callers must therefore attach the
 * adapter after setting the list, or dispatch a DiffUtil result themselves, as the task list
 * screen does.
 */
package com.daltevia.ailinggong.montage.page.tasklist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.android.databinding.BindTaskItemBinding;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.model.Task;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {
    private List<Task> list;

    private PageViewModel page;

    public List<Task> getList() {
        return list;
    }

    public void setList(List<Task> list) {
        this.list = list;
    }

    public TaskListAdapter(PageViewModel page) {
        this.page = page;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BindTaskItemBinding binder = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.bind_task_item, parent, false);
        // The parent's context is cast, so the RecyclerView must live in an AppCompatActivity. The
        // lifecycle owner lets LiveData in the row layout update the row.
        binder.setLifecycleOwner((AppCompatActivity)parent.getContext());
        return new ViewHolder(binder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Task item = list.get(position);
        holder.binding.setItem(item);
        // A fresh TaskListHandler is built on every bind, each with its own TaskServices and
        // dialog, from the row's context.
        holder.binding.setHandler(new TaskListHandler(holder.binding.getRoot().getContext()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        BindTaskItemBinding binding;
        public ViewHolder(BindTaskItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
