package com.daltevia.ailinggong.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.ui.widget.ProgressImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Photo grid of up to MAX_ITEM_COUNT square cells, three per row. While fewer photos than the
 * maximum are held, one extra add tile follows the last photo.
 */
public class PrePostPhotoAdapter extends RecyclerView.Adapter {

    public static final int MAX_ITEM_COUNT=9;
    private static final int TYPE_IMAGE=0;
    private static final int TYPE_ADD=1;

    private List<String> photoPathLst=new ArrayList<>();
    private CompositeSubscription compositeSubscription=new CompositeSubscription();
    private HashMap<String,String> pathUrlPair=new HashMap<>();
    private HashMap<String,Subscription> pathSubPair=new HashMap<>();
    private ItemClickListener itemClickListener;
    private String taskId;
    private int itemWidth;

    public interface ItemClickListener{
        void onItemClick(String imgUrl,int position);
        void onDeleteClick(String imgUrl,int position);
    }


    public PrePostPhotoAdapter(int recyclerViewWidth,String taskId){
        // Three cells per row: a width of 1080 px gives 360 px cells.
        this.itemWidth=recyclerViewWidth/3;
        this.taskId=taskId;
    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any viewType other than TYPE_ADD or TYPE_IMAGE returns null.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case TYPE_ADD:
                view=inflater.inflate(R.layout.item_add_image,parent,false);
                // Width and height override the inflated layout so each cell is an itemWidth
                // square.
                view.getLayoutParams().width=itemWidth;//宽
                view.getLayoutParams().height=itemWidth;//高
                viewHolder = new AddItemViewHolder(view);
                break;

            case TYPE_IMAGE:
                view=inflater.inflate(R.layout.item_post_image,parent,false);
                view.getLayoutParams().width=itemWidth;//宽
                view.getLayoutParams().height=itemWidth;//高
                viewHolder = new ImageViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ImageViewHolder){
            ImageViewHolder viewHolder=(ImageViewHolder)holder;
            final String path=photoPathLst.get(position);
            // The user and task ids are reset on every bind because holders are recycled across
            // paths.
            viewHolder.image.setUserId(BizLogic.getCurrentUser().userid);
            viewHolder.image.setTaskId(taskId);
            // The uploaded URL is keyed by local path. The entry outlives a delete until
            // deleteMapItem is called.
            viewHolder.image.setOnUploadFinishListener(res->{
                pathUrlPair.put(path, res.detail.url);
            });
            // A retry replaces the stored subscription for that path, so the path still counts as
            // started.
            viewHolder.image.setOnRetryListener((String imgPath,Subscription sub)->{
                pathSubPair.put(imgPath, sub);
            });

            Subscription sub=null;
            // Upload starts only the first time a path is bound. On a later rebind (scrolling or a
            // full refresh) the path already has an entry, so the image is shown without uploading
            // again. Duplicate paths share one entry.
            if (pathSubPair.get(path)==null){
                sub=viewHolder.image.setImagePathAndUpload(path);
                pathSubPair.put(path, sub);
                compositeSubscription.add(sub);
            }else{
                viewHolder.image.setImagePath(path);
            }
            if (itemClickListener!=null) {
                viewHolder.itemView.setOnClickListener(view -> {
                    itemClickListener.onItemClick(path, viewHolder.getAdapterPosition());
                });
                // onDeleteClick runs before the path leaves the list, so the listener still sees
                // it. An earlier delete may have moved this item, so its position is read at click
                // time.
                viewHolder.delete.setOnClickListener(view -> {
                    int currentPosition = viewHolder.getAdapterPosition();
                    itemClickListener.onDeleteClick(path,currentPosition);

                    //remove the subscription of the item to be delete from HashMap. The map holds the
                    // path's upload even when this holder was bound after it started.
                    Subscription itemSub = pathSubPair.remove(photoPathLst.get(currentPosition));

                    //删除列表中的相应item
                    photoPathLst.remove(currentPosition);

                    //同时删除compositeSubscription中的其中一个元素
                    compositeSubscription.remove(itemSub);

                    //通知该item执行删除. A full grid gets its add tile back, so its count stays nine.
                    if (photoPathLst.size() == MAX_ITEM_COUNT - 1) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRangeRemoved(currentPosition, 1);
                    }
                });
            }

        }else{
            // The add tile reports a null path to onItemClick.
            if (itemClickListener!=null){
                holder.itemView.setOnClickListener(view ->
                        itemClickListener.onItemClick(null,holder.getAdapterPosition()));
            }
        }
    }


    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * <p>
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        // At the maximum every cell is an image. Below it, the cell at index photoPathLst.size()
        // is the add tile.
        if (photoPathLst.size()==MAX_ITEM_COUNT){
            return TYPE_IMAGE;
        }else if (photoPathLst.isEmpty()){
            return TYPE_ADD;
        }else{
            if (position==photoPathLst.size()){
                return TYPE_ADD;
            }else{
                return TYPE_IMAGE;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 9 photos there are exactly 9 cells and no add tile. Otherwise the count is size+1:
        // 4 photos give 5 cells, and an empty list gives a single add tile.
        return MAX_ITEM_COUNT==photoPathLst.size()?MAX_ITEM_COUNT:photoPathLst.size()+1;
    }

    public void setItemClickListener(ItemClickListener l){
        this.itemClickListener=l;
    }

    public void addPhoto(String imgPath){
        photoPathLst.add(imgPath);
        // A full refresh is used because adding the ninth photo removes the add tile and shifts
        // view types.
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so caller changes affect this adapter.
     */
    public HashMap<String,String> getPathUrlPair(){
        return pathUrlPair;
    }

    /**
     * Returns the live list, so caller changes must be followed by a notify call.
     */
    public List<String> getPhotoPathLst(){
        return photoPathLst;
    }

    public void cancelAllUpload(){
        if (compositeSubscription!=null&&!compositeSubscription.isUnsubscribed()){
            // Once unsubscribed, an RxJava CompositeSubscription unsubscribes anything added to it
            // later straight away.
            compositeSubscription.unsubscribe();
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.delete)
        View delete;

        @InjectView(R.id.image)
        ProgressImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this,itemView);
        }
    }

    static class AddItemViewHolder extends RecyclerView.ViewHolder{

        public AddItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void deleteMapItem(String imgPath){
        pathUrlPair.remove(imgPath);
    }
}
