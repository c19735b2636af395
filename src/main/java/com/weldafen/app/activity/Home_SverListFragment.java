/*
 * Shows a list of service providers in a fragment, filling it from a shared search state and from
 * a network lookup by area, and marks each row the user has favorited. onCreateView reads the
 * host's startType extra and runs a category search. Every result set ends up in setSverList,
 * which clears and refills the same beans list the adapter was built with, then redraws. The area
 * lookup answers through sverListCallback, which can put the user's own service first. Favorite
 * flags are re-derived from the cached favorite rows after a list change. A favorite toggle
 * updates its bean at once, and FavoriteCallback reconciles it when the server answers.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.adapter.SearchResultAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.LocalState_Entity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.SverSimpleBean;
import com.weldafen.app.entity.SverSimpleList_Entity;
import com.weldafen.app.entity.SverSimpleList_ItemEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceSearch;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.User;
import com.weldafen.app.mode.UserFavoriteMode;
import com.weldafen.app.util.LocationManager;
import com.weldafen.app.view.RefreshListView;
import com.weldafen.app.view.RwtProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class Home_SverListFragment extends Fragment {
	/**
	 * Value of the startType extra that loads the list with no category; onCreateView treats the
	 * value 2 as a category launch.
	 */
	static final int START_TYPE_ALL = 1;
	
	View rootView;
	private Button	screeningButton;
	private ListView listView;
	private ImageView emptyView;
	SearchResultAdapter adapter;
	int	startType;
	String category;
	String category2;
	/**
	 * Created in initViews and handed to the adapter by reference; setSverList refills this same
	 * instance while it is non-null, so the adapter sees new rows after notifyDataSetChanged.
	 */
	List<SverSimpleBean> beans = null;
    /**
     * Shared application state: LocationCallback and applyCity write into it, and loadSversByArea
     * and buildOwnService read the filter area id from it.
     */
    private LocalState_Entity localState = MainApplication.localState;
	private RwtProgressDialog	progressDialog;
	/**
	 * Index of the last row on screen, rewritten on every scroll callback.
	 */
	private int lastItem = 0;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home_sver_list_fragment, container, false);

		initViews();
		// The launching intent must carry an extras bundle, since getExtras() is used without a
		// null check; 2 selects the category path and START_TYPE_ALL selects the path with no
		// category.
		startType = getActivity().getIntent().getExtras().getInt("startType");
		if(startType==2){
			category = getActivity().getIntent().getExtras().getString("Category");
			category2 = getActivity().getIntent().getExtras().getString("Category2");
			System.out.println("categoryId2" + category2);
			if (category != null) {
				searchByCategory(category);
			}
			// When both categories are given, both searches run in turn and the second one's
			// results replace the first in setSverList.
			if(category2 != null){
				searchByCategory2(category2);
			}
		}else if(startType==START_TYPE_ALL){
			// Passing null clears the shared category, so this search is not limited to one
			// category.
			searchByCategory((String)null);
		}
		return rootView;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking starts here and ends in onPause, so each visible period is
        // paired.
        com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");
    }

	
	private void initViews() {
		beans = new ArrayList<SverSimpleBean>();
		
		listView = (ListView)rootView.findViewById(R.id.TaskRabbitHomePage_ListView);
		listView.setOnScrollListener(scrollListener);
		
		// The adapter reads rows from beans and reports row events through adapterListener.
		adapter = new SearchResultAdapter(getActivity(), beans, adapterListener);
		listView.setAdapter(adapter);
		
		screeningButton = (Button) rootView.findViewById(R.id.dressing_by_screening_Btn);
		screeningButton.setOnClickListener(filterClickListener); 
		
		emptyView = (ImageView)rootView.findViewById(R.id.listview_empty);
	}
			
	View.OnClickListener	filterClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With no active search condition the button opens the filter screen; with one, it
				// resets the search and empties the list.
				if(v==screeningButton){
					if (ServiceSearch.isEmpty()){
						Intent i = new Intent(getActivity(),Home_FilterMoreActivity.class);
						i.putExtra("category2",category2);
						i.putExtra("keyword", ""); // Home_FilterMoreActivity reads it; the search is empty here
						String mCity = MainApplication.localState.getCity();
						// A city value that starts with a digit and is longer than two characters
						// keeps its first two characters plus four zeros, e.g. 110105 becomes
						// 110000.
						if(!TextUtils.isEmpty(mCity) && Character.isDigit(mCity.charAt(0))){
							if(mCity.length()>2){
								mCity = mCity.substring(0, 2)+"0000";
							}
						}
						// The extra is omitted rather than sent empty when no city is known.
						if(!TextUtils.isEmpty(mCity))
							i.putExtra("mCity", mCity);
						// The answer returns to onActivityResult under REQUEST_CODE_FILTER.
						startActivityForResult(i,REQUEST_CODE_FILTER);

					}else {
						clearSearch();
						// Null takes setSverList's empty-result path, which shows the empty image
						// in place of rows.
						setSverList(null);
					}
				}
			}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			if ((scrollState == SCROLL_STATE_IDLE) && (lastItem == adapter.getCount())){
		
			}

		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// E.g. with the first visible row at 10 and 5 rows visible, lastItem becomes 14.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	};
	
	/**
	 * Writes the category into the shared condition and clears its secondary category, then
	 * searches with a new condition holding only that category. Favorites are reloaded afterwards
	 * so the new rows get their flags.
	 */
	private void searchByCategory(String defaultCategory) {
		ServiceSearch.cond.category = defaultCategory;
		ServiceSearch.SearchCond cond = new ServiceSearch.SearchCond();
		cond.category = ServiceSearch.cond.category;
		ServiceSearch.cond.category2 = null;
		setSverList(ServiceSearch.search(cond));
		loadFavorites();
	}
	
	/**
	 * Sets only the secondary category on the shared condition, so a primary category stored by a
	 * prior searchByCategory stays there. The search itself uses a new condition that holds only
	 * the secondary category.
	 */
	private void searchByCategory2(String category2) {
		ServiceSearch.cond.category2 = category2;
		ServiceSearch.SearchCond cond = new ServiceSearch.SearchCond();
		cond.category2 = ServiceSearch.cond.category2;
         setSverList(ServiceSearch.search(cond));
		loadFavorites();
	}

	private void clearSearch() {
	}

	/**
	 * With null, the id falls back to Area's current city id and the name to that id's name;
	 * otherwise both come from the given city. The id becomes the filter area, and the network
	 * lookup for it starts last. The cast requires the layout's list to be a RefreshListView.
	 */
	final void applyCity(Area.CityModel city) {
		String id;
		String name;
		if (city == null) {
			id = Area.getCurrentCityID();
			name = Area.getName(id);
		} else {
			name = city.getName();
			id = city.getId();
		}

		localState.setFilterAreaId(id);
		((RefreshListView) listView).setCity(name);
		loadSversByArea();
	}
	/**
	 * Request code passed by filterClickListener when it opens the filter screen.
	 */
	private static final int REQUEST_CODE_FILTER = 2;
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		
		// Both branches behave the same: any request that returns RESULT_OK reruns the search with
		// the shared condition and replaces the list, and other result codes leave the list
		// unchanged.
		if(arg0==REQUEST_CODE_FILTER)
		{
			if(arg1==Activity.RESULT_OK){
				setSverList(ServiceSearch.search());
			}
		}else{
			if(arg1==Activity.RESULT_OK){
				setSverList(ServiceSearch.search());
			}
		}
	}

	private static final int REQUEST_CODE_SCREEN = 2;
	/**
	 * Maps adapter row events to actions. Each click listener reads the row's bean from the
	 * clicked view's tag, so the adapter must tag those views with their SverSimpleBean.
	 */
	private SearchResultAdapter.ItemListener adapterListener = new SearchResultAdapter.ItemListener() {
		
		@Override
		public View.OnClickListener getListItemButtonClickListener() {
			return new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ServiceSearch.remove((SverSimpleBean)v.getTag());
					adapter.notifyDataSetChanged();
				}
			};
		}
		
		@Override
		public void onListItemClicked(SverSimpleBean bean) {
			openDetail(bean);
		}

		@Override
		public void onSelectedChanged(SverSimpleBean bean, int mode,
				boolean value) {
			onBeanSelected(bean);
		}

		@Override
		public View.OnClickListener getListItemViewClickListener() {
			
			return new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openPersonalMessage((SverSimpleBean)v.getTag());
				}
			};
		}

		@Override
		public View.OnClickListener getListItemFavoriteClickListener() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFavorite((SverSimpleBean) v.getTag());
				}
			};
		}
	};
	
	/**
	 * The detail screen receives the service id under the extra_id key, the same key
	 * openPersonalMessage uses.
	 */
	private void openDetail(SverSimpleBean bean) {
		Intent intent = new Intent(getActivity(), TaskRabbit_ServiceDetailedActivity.class);
		intent.putExtra("extra_id", bean.getSimpleEntity().getID());
		startActivity(intent);		
	}
	
	private void onBeanSelected(SverSimpleBean bean) {
	}
	
	final void openPersonalMessage(SverSimpleBean bean) {
		Intent intent = new Intent(getActivity(), TaskRabbit_PersonalMessageActivity.class);
		intent.putExtra("extra_id", bean.getSimpleEntity().getID());
		startActivity(intent);
	}

	/**
	 * When logged in, a bean with no favorite id is inserted and otherwise its favorite is
	 * deleted. The collect value gets 1 or -1 at once, and FavoriteCallback later sets the real id
	 * or undoes that value. When logged out, only the local bean changes: a non-null favorite id
	 * makes the next toggle take the other branch.
	 */
	final void toggleFavorite(SverSimpleBean bean) {
		if (LoginManager.getInstance().isLogin()) {
			String	favoriteId = bean.getFavoriteId();
			if (favoriteId == null) {
				UserFavoriteMode.insert("1", bean.getSimpleEntity().getID(), 
						new FavoriteCallback(bean));
				bean.setSerNumCollect(1);
			} else {
				UserFavoriteMode.delete(favoriteId, new FavoriteCallback(bean));
				bean.setSerNumCollect(-1);
				Log.e("delete", "delete");
			}
		} else {
			bean.getSimpleEntity();
			if (bean.getFavoriteId() == null) {
				bean.setFavorite("100");
				bean.setSerNumCollect(1);
			} else {				
				bean.setFavorite(null);
				bean.setSerNumCollect(-1);
			}
			adapter.notifyDataSetChanged();
		}
	}
    
    
	/**
	 * On failure, each of city code, province, city and district is filled with a fixed default
	 * only while it is null, and a location-failed toast is shown. On success, the whole result is
	 * copied into localState. Either way, the list is then reloaded for the current city and
	 * location updates stop.
	 */
	public class LocationCallback implements LocationManager.LocationListener {
		@Override
		public void onLocationResult(boolean succ, LocationManager.LocationResult result) {
			if (!succ) {
				if (Home_SverListFragment.this.localState.cityCode == null) {
					Home_SverListFragment.this.localState.cityCode = "110100";
				}

				if (Home_SverListFragment.this.localState.province == null) {
					Home_SverListFragment.this.localState.province = "北京";
				}

				if (Home_SverListFragment.this.localState.city == null) {
					Home_SverListFragment.this.localState.city = "北京";
				}

				if (Home_SverListFragment.this.localState.district == null) {
					Home_SverListFragment.this.localState.district = "东城区";
				}

				// The street fields are blanked even when already set, unlike the four fields
				// above.
				Home_SverListFragment.this.localState.street = "";
				Home_SverListFragment.this.localState.streetNumber = "";

				Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();

			} else {
				Home_SverListFragment.this.localState.setLatitude(result.getLatitude());
				Home_SverListFragment.this.localState.setLongitude(result.getLongitude());

				Home_SverListFragment.this.localState.setCityCode(result.getCityCode());
				Home_SverListFragment.this.localState.setProvince(result.getProvince());
				Home_SverListFragment.this.localState.setCity(result.getCity());
				Home_SverListFragment.this.localState.setDistrict(result.getDistrict());

				Home_SverListFragment.this.localState.street = result.getStreet();
				Home_SverListFragment.this.localState.streetNumber = result.getStreetNumber();
			}

			// Null makes applyCity resolve the city from Area's current city id, and applyCity
			// then starts loadSversByArea.
			applyCity(null);

			// 停止定位服务
			LocationManager.getInstance().stop();
		}
		
	}


	/**
	 * The answer arrives in sverListCallback.
	 */
	private void loadSversByArea() {
		SverOthers.find(localState.getFilterAreaId(), "", sverListCallback);
	}


	/*
	 * 如果自身发布的服务满足按地区查找，则生成对应的列表项
	 */
	final SverSimpleList_ItemEntity buildOwnService() {
		// Returns null unless the user's own service exists, its Enable is "1" and its audit is
		// "1". Otherwise it builds a row only when the service's area equals the filter area, or
		// when the value Area.getCityIDByDistrict gives for that area equals it.
		String areaId = localState.getFilterAreaId();

		Service_ItemEntity service = Service.getInstance();

		// Rejecting a null Enable here keeps the equals call below from failing.
		if (service == null || service.getEnable() == null) {
			return null;
		}

		if(!service.Enable.equals("1")||!"1".equals(service.getAudit())){
			return null;
		}
		SverSimpleList_ItemEntity ownItem = new SverSimpleList_ItemEntity();

		if (service.Area.equals(areaId)
				|| Area.getCityIDByDistrict(service.Area).equals(areaId)) {

			ownItem.ID = service.ID;
			ownItem.Address = service.Address;
			// AppraiseNum starts at "0". Nick and Photo come from the current user, not from the
			// service.
			ownItem.AppraiseNum = "0";
			ownItem.Catagory = service.Catagory;
			ownItem.Catagory2 = service.Catagory2;
			ownItem.Cover = service.Cover;
			ownItem.Name = service.Name;

			ownItem.Nick = User.getInstance().getNick();
			ownItem.Street = service.Street;
			ownItem.PreFee = service.PreFee;
			ownItem.Photo = User.getInstance().getPhoto();

			return ownItem;
		} else {
			return null;
		}
	}

	/**
	 * Builds one bean per entity, in input order. On null or empty input it sets the empty image:
	 * a plain one when hasValidService is true, or else one that opens
	 * TaskRabbit_MyServiceActivity when tapped. That image is then registered as the list's empty
	 * view. Favorite flags are not touched here; callers reload or refresh them.
	 */
	public void setSverList(List<SverSimpleList_ItemEntity> resultList) {
		if (beans != null){
			beans.clear();
		}else{
			beans = new ArrayList<SverSimpleBean>();
		}
		if (resultList != null && resultList.size() != 0) {

			for (SverSimpleList_ItemEntity entity : resultList) {
				SverSimpleBean bean = new SverSimpleBean();
				bean.buildEntity(entity);
				beans.add(bean);
			}
			adapter.notifyDataSetChanged();		
		} else {
			if (hasValidService()) {
				emptyView.setBackgroundResource(R.drawable.nodate2);
				emptyView.setOnClickListener(null);
			} else {
				emptyView.setBackgroundResource(R.drawable.nodate);
				emptyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(),TaskRabbit_MyServiceActivity.class));
					}
				});
			}
			adapter.notifyDataSetChanged();

			listView.setEmptyView(emptyView);		
		}
	}


	/**
	 * True only when the own service's Enable is "1" or "0". A null service, a null or empty
	 * Enable, or any other value gives false.
	 */
	private boolean hasValidService() {
		Service_ItemEntity own = Service.getInstance();
		String enable = null;
		if(own!=null)
			enable = own.getEnable();
		
		if(TextUtils.isEmpty(enable)){
			return false;
		}
		
		boolean hasService = enable.equals("1") || enable.equals("0");
		return hasService;
	}

    /**
     * Marks the shared search as done and closes any progress dialog before checking the outcome,
     * so both also happen on failure. The failure toast appears only while the fragment is
     * attached to an activity.
     */
    private ResultCallback<SverSimpleList_Entity> sverListCallback = new ResultCallback<SverSimpleList_Entity>() {
        public void onFinish(boolean succ, int errCode, SverSimpleList_Entity object) {
                ServiceSearch.cond.searched = true;
        		if (progressDialog != null) {
        			progressDialog.dismiss();
        		}
            if (succ) {
            	// Category launches (startType 2) ignore area results, so the category list stays
            	// on screen.
            	if(startType != 2) {
            		List<SverSimpleList_ItemEntity> rows = object.getRows();
            		SverSimpleList_ItemEntity own = buildOwnService();
            		if (own != null) {
            			// Index 0 puts the user's own matching service above every fetched row.
            			rows.add(0, own);
            		}
            		setSverList(rows);
            		refreshFavoriteFlags();
            	}
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Fetches every favorite; favoriteCallback then re-marks the current beans.
     */
    final void loadFavorites() {
        UserFavoriteMode.getAll(favoriteCallback);
    }

    /**
     * Clears every bean's favorite id first, so favorites removed on the server drop out. Each
     * bean then takes the ID of the first favorite row whose service equals the bean's id, e.g.
     * bean 42 with a row {ID 7, Service 42} gets 7. With no cached rows, every bean ends
     * unflagged.
     */
    final void refreshFavoriteFlags() {
        if (beans != null) {
            for (SverSimpleBean sver : beans) {
                sver.setFavorite(null);
            }

            List<UserFavorite_ItemEntity> userFavoriteList =
                    UserFavoriteMode.getRowsInstance();

            if (userFavoriteList != null) {
                for (SverSimpleBean sver : beans) {
                    for (UserFavorite_ItemEntity favorite : userFavoriteList) {
                        if (TextUtils.equals(sver.getSimpleEntity().getID(), favorite.getService())) {
                            sver.setFavorite(favorite.getID());
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private ResultCallback<UserFavorite_ItemEntity> favoriteCallback = new ResultCallback<UserFavorite_ItemEntity>() {
        @Override
        public void onFinish(boolean succ, int index, UserFavorite_ItemEntity object) {
            if (succ) {
                refreshFavoriteFlags();
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "无法获得收藏列表", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Carries the bean from a single toggle to the server's answer for that toggle.
     */
    private class FavoriteCallback extends ResultCallback<UserFavorite_ItemEntity> {
        private SverSimpleBean bean;

        public FavoriteCallback(SverSimpleBean bean) {
            this.bean = bean;
        }

        @Override
        public void onFinish(boolean succ, int index, UserFavorite_ItemEntity object) {
            onFavoriteResult(succ, index, object);
        }

        public void onFavoriteResult(boolean succ, int index, UserFavorite_ItemEntity result) {
            if (succ) {
                // On success the favorite id is taken from UserFavoriteMode's current instance,
                // and none leaves the bean unflagged. The full favorite list is then refetched
                // with no callback.
                UserFavorite_ItemEntity favorite = UserFavoriteMode.getInstance();

                if (favorite != null) {
					bean.setFavorite(favorite.getID());
                } else {
                    bean.setFavorite(null);
                }

                UserFavoriteMode.getAll(null);
                adapter.notifyDataSetChanged();
            } else {
                // The favorite id was not changed by the failed request, so a null id passes -1
                // and a set id passes 1. E.g. a failed insert first passed 1 and now passes -1.
                bean.setSerNumCollect(bean.getFavoriteId() == null ? -1 : 1);
                adapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "设置收藏失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
