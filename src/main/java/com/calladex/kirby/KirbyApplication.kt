package com.calladex.kirby

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import com.calladex.kirby.framework.room.AppDatabase
import com.calladex.kirby.view.centers.CentersViewModel
import com.calladex.kirby.view.change_password.ChangePasswordViewModel
import com.calladex.kirby.view.contact.ContactViewModel
import com.calladex.kirby.view.draw.DrawViewModel
import com.calladex.kirby.view.dropout.DropOutViewModel
import com.calladex.kirby.view.folletos.FolletosViewModel
import com.calladex.kirby.view.login_client.ForgotViewModel
import com.calladex.kirby.view.login_client.LoginViewModel
import com.calladex.kirby.view.main.HomeViewModel
import com.calladex.kirby.view.main.MainViewModel
import com.calladex.kirby.view.more.MoreViewModel
import com.calladex.kirby.view.onboarding.OnboardingStep2ViewModel
import com.calladex.kirby.view.onboarding.OnboardingViewModel
import com.calladex.kirby.view.profile.CardViewModel
import com.calladex.kirby.view.profile.ProfileClientViewModel
import com.calladex.kirby.view.recipes.RecipesViewModel
import com.calladex.kirby.view.shoppingList.ShoppingListViewModel
import com.calladex.kirby.view.shoppingList.shoppingListDetail.ShoppingListDetailViewModel
import com.calladex.kirby.view.splash.SplashViewModel
import com.calladex.kirby.view.ticket.TicketViewModel
import com.calladex.kirby.view.ticket.ticketDetail.TicketDetailViewModel
import com.calladex.shopperassistant.data.repository.remote.PublicShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.TokenRefresher
import com.calladex.shopperassistant.data.utils.secureStorage.SecureStorage
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.service.CouponService
import com.calladex.shopperassistant.domain.service.DeviceReader
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.service.FileStorage
import com.calladex.shopperassistant.domain.service.FolletoService
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.service.NotificationService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.service.RecipeService
import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.service.TicketService
import com.calladex.shopperassistant.domain.service.VersionReader
import com.calladex.shopperassistant.domain.service.sources.CartLocalSource
import com.calladex.shopperassistant.domain.service.sources.CategoriesLocalSource
import com.calladex.shopperassistant.domain.service.sources.CenterLocalSource
import com.calladex.shopperassistant.domain.service.sources.ClientLocalSource
import com.calladex.shopperassistant.domain.service.sources.CouponsLocalSource
import com.calladex.shopperassistant.domain.service.sources.DrawLocalSource
import com.calladex.shopperassistant.domain.service.sources.FolletoLocalSource
import com.calladex.shopperassistant.domain.service.sources.ProductsLocalSource
import com.calladex.shopperassistant.domain.service.sources.RecipeLocalSource
import com.calladex.shopperassistant.domain.service.sources.ShoppingListLocalSource
import com.calladex.shopperassistant.domain.service.sources.TicketLocalSource
import com.calladex.shopperassistant.domain.usecase.ChangeLanguage
import com.calladex.shopperassistant.domain.usecase.cart.CreateNewCart
import com.calladex.shopperassistant.domain.usecase.cart.GetAllCarts
import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductClientCoupons
import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductsAndClient
import com.calladex.shopperassistant.domain.usecase.cart.HasNewMessages
import com.calladex.shopperassistant.domain.usecase.cart.MergeOrdersWithChatNotification
import com.calladex.shopperassistant.domain.usecase.coupons.GetAllCompanyCoupons
import com.calladex.shopperassistant.domain.usecase.draw.GetAllDraw
import com.calladex.shopperassistant.domain.usecase.draw.GetDraw
import com.calladex.shopperassistant.domain.usecase.draw.ParticipateDraw
import com.calladex.shopperassistant.domain.usecase.login.DropOut
import com.calladex.shopperassistant.domain.usecase.login.ForgotPassword
import com.calladex.shopperassistant.domain.usecase.login.IsUserClientLogged
import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import com.calladex.shopperassistant.domain.usecase.login.RegisterMemberClient
import com.calladex.shopperassistant.domain.usecase.login.RegisterOrActivateNoMemberClient
import com.calladex.shopperassistant.domain.usecase.login.Logout
import com.calladex.shopperassistant.domain.usecase.product.AddProductCart
import com.calladex.shopperassistant.domain.usecase.product.CheckProductCart
import com.calladex.shopperassistant.domain.usecase.product.GetAllProductsWithCategoryRaw
import com.calladex.shopperassistant.domain.usecase.product.GetCachedRandomProducts
import com.calladex.shopperassistant.domain.usecase.product.GetCategoryProduct
import com.calladex.shopperassistant.domain.usecase.product.GetProductDetail
import com.calladex.shopperassistant.domain.usecase.product.RemoveProductCart
import com.calladex.shopperassistant.domain.usecase.product.SearchProduct
import com.calladex.shopperassistant.domain.usecase.product.SetCommentProductCart
import com.calladex.shopperassistant.domain.usecase.product.SetObservationCart
import com.calladex.shopperassistant.domain.usecase.product.SetQuantityProductCart
import com.calladex.shopperassistant.domain.usecase.product.SetRealWeightProductCart
import com.calladex.shopperassistant.domain.usecase.shoppingList.CreateShoppingList
import com.calladex.shopperassistant.domain.usecase.shoppingList.DeleteShoppingList
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetAllShoppingLists
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetShoppingListDetail
import com.calladex.shopperassistant.domain.usecase.shoppingList.UpdateShoppingList
import com.calladex.shopperassistant.domain.usecase.ticket.GetAllTickets
import com.calladex.shopperassistant.domain.usecase.ticket.GetTicketDetail
import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions
import com.torvevel.common.framework.Language
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.cart.detail.CartDetailViewModel
import com.torvevel.common.view.cart.list.CartsClientViewModel
import com.torvevel.common.view.cart.pack.PackViewModel
import com.torvevel.common.view.cart.products.FiltersViewModel
import com.torvevel.common.view.cart.products.ProductSelectionViewModel
import com.torvevel.common.view.cart.summary.SummaryCartViewModel
import com.torvevel.common.view.chat.ChatViewModel
import com.torvevel.common.view.coupons.CouponsViewModel
import com.torvevel.common.view.newcart.NewCartViewModel
import com.torvevel.common.view.util.ErrorTypeToStringifier
import com.torvevel.common.view.util.ImageLoader
import com.yariksoffice.lingver.Lingver
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Application entry point. Everything the app injects is declared in buildDataModule() and
 * registered with Koin once, in onCreate().
 */
class KirbyApplication : MultiDexApplication() {

	companion object {
		/**
		 * Set in onCreate(). Reading it before then throws UninitializedPropertyAccessException,
		 * so it cannot be used from attachBaseContext() or from static initialisers that run
		 * earlier.
		 */
		lateinit var application: Application
	}

	override fun onCreate() {
		super.onCreate()
		// The locale is forced to "es" before Firebase and Koin start, so anything created
		// afterwards resolves Spanish resources.
		Lingver.init(this, "es")
		Language.updateResources(
			this,
			"es"
		)
		// Assigned before startKoin, so components that read KirbyApplication.application while
		// being built already see it.
		application = this
		// The default FirebaseApp must exist before FirebaseFunctions.getInstance(), which
		// otherwise throws IllegalStateException.
		FirebaseApp.initializeApp(this)
		FirebaseFunctions.getInstance()
		// Calling module { } runs its body right away. The Room database below is therefore
		// created here, on the main thread, before Koin starts.
		val dataModule = buildDataModule()

		// Koin may be started only once per process. A second startKoin throws
		// KoinAppAlreadyStartedException.
		startKoin {
			androidLogger()
			androidContext(this@KirbyApplication)
			modules(
				listOf(
					dataModule
				)
			)
		}
	}

	/**
	 * single gives one instance for the whole process. factory builds a new instance on every
	 * get(). viewModel ties the instance to its ViewModelStoreOwner, so it survives configuration
	 * changes. Each get() is resolved by the parameter type when the instance is first built.
	 * Declaration order in this block therefore does not matter, but every requested type must be
	 * declared here. A missing one fails only when it is first requested, not at startKoin.
	 */
	private fun buildDataModule(): Module {
		return module {

			factory { VersionReader(androidApplication()) }

			factory { FileStorage(androidApplication()) }

			factory { LanguageManager(androidApplication()) }

			// Single, so every ApplicationStorage built by the factory below wraps the same
			// SecureStorage instance.
			single { SecureStorage(androidApplication()) }
			factory {
				ApplicationStorage(
					get()
				)
			}

			single {
				RecipeLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}

			single {
				DrawLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}

			factory {
				FolletoService(
					get(),
					get()
				)
			}
			single {
				FolletoLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}
			factory {
				ImageLoader(
					get()
				)
			}
			factory {
				ChangeLanguage(
					get(),
					get()
				)
			}

			factory { DeviceReader(androidApplication()) }

			factory {
				ChatService(
					get()
				)
			}

			factory {
				LoginClient(
					get(),
					get(),
					get(),
					get(),
					get(),
					get(),
					get(),
					get(),
					get()
				)
			}
			factory {
				SetCommentProductCart(
					get()
				)
			}
			factory {
				SetRealWeightProductCart(
					get()
				)
			}
			factory {
				GetCategoryProduct(
					get()
				)
			}
			factory {
				GetCartWithDetailedProductClientCoupons(
					get(),
					get()
				)
			}
			viewModel {
				LoginViewModel(
					androidApplication(),
					get(),
					get(),
					get(),
					get(),
					get()
				)
			}
			viewModel {
				MoreViewModel(
					androidApplication(),
					get(),
					get(),
					get(),
					get()
				)
			}
			viewModel {
				CentersViewModel()
			}
			viewModel {
				CartDetailViewModel(
					androidApplication(),
					get()
				)
			}
			viewModel {
				ContactViewModel(
					androidApplication()
				)
			}
			viewModel {
				ForgotViewModel(
					androidApplication(),
					get()
				)
			}
			viewModel {
				FolletosViewModel(
					androidApplication(),
					get(),
					get()
				)
			}
			viewModel {
				NewCartViewModel(
					androidApplication(),
					get()
				)
			}
			viewModel {
				PackViewModel(
					androidApplication(),
					get()
				)
			}
			viewModel {
				ProductSelectionViewModel(
					androidApplication(),
					get(),
					get(),
					get(),
					get()
				)
			}
			viewModel {
				FiltersViewModel(
					androidApplication(),
					get(),
					get()
				)
			}
			viewModel {
				ChatViewModel(
					androidApplication(),
					get()
				)
			}
			factory {
				HasNewMessages(
					get()
				)
			}

			// This and the next two services are singles, so any state they hold is shared by
			// every consumer for the life of the process.
			single {
				PublicShopperAssistantService(
					androidApplication()
				)
			}

			single {
				TokenRefresher(
					androidApplication(),
					get()
				)
			}

			single {
				ShopperAssistantService(
					androidApplication(),
					get(),
					get()
				)
			}

			// Built once when the module is built. Its DAOs are captured by the closures below, so
			// even factory definitions such as NotificationService share this one AppDatabase.
			// fallbackToDestructiveMigration makes Room drop and recreate all tables when the
			// schema version changes without a matching migration, so locally stored data is lost.
			// Changing the file name leaves the existing database unused.
			val database =
				Room.databaseBuilder(applicationContext, AppDatabase::class.java, "database-name")
					.fallbackToDestructiveMigration()
					.build()


			// A new NotificationService is created on each request, but its DAO always comes from
			// the shared database above.
			factory {
				NotificationService(
					get(),
					database.notificationDao(),
					get()
				)
			}

			single {
				ProductsLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}

			single {
				CategoriesLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}
			// Single, so every cart consumer works through the same DAO instances from the shared
			// database.
			single {
				CartLocalSource(
					database.cartDao(),
					database.couponsDao(),
					database.cartWithProductDao(),
					database.productDao(),
					get(),
					get(),
					get()
				)
			}

			single {
				CenterLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}

			single {
				CenterService(
					androidApplication(),
					get(),
					get(),
					get()
				)
			}

			single {
				ClientLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}

			single {
				ShoppingListLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}
			single {
				ShoppingListService(
					get(),
					get(),
					get(),
					get()
				)
			}

			single {
				TicketLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}

			single {
				TicketService(
					get(),
					get(),
					get()
				)
			}

			single {
				RecipeService(
					get(),
					get(),
					get(),
					get()
				)
			}

			factory {
				IsUserClientLogged(
					get(),
					get(),
					get(),
					get(),
					get()
				)
			}

			factory {
				RegisterMemberClient(
					get()
				)
			}

			factory {
				RegisterOrActivateNoMemberClient(
					get()
				)
			}

			factory {
				GetCartWithDetailedProductsAndClient(
					get(),
					get(),
					get(),
					get(),
					get(),
					get(),
					get()
				)
			}

			viewModel {
				ChangePasswordViewModel(
					androidApplication(),
					get(),
					get(),
					get()
				)
			}

			viewModel {
				DropOutViewModel(
					androidApplication(),
					get(),
					get()
				)
			}


			viewModel {
				CouponsViewModel(
					androidApplication(),
					get()
				)
			}


			viewModel {
				ProfileClientViewModel(
					androidApplication(),
					get()
				)
			}


			factory { MergeOrdersWithChatNotification(get(), get(), get()) }


			factory { GetAllCarts(get(), get(), get()) }


			factory {
				AddProductCart(
					get(),
					get()
				)
			}

			factory {
				ParticipateDraw(
					get()
				)
			}

			viewModel {
				MainViewModel(
					androidApplication(),
					get(),
					get(),
					get(),
					get(),
					get()
				)
			}

			viewModel {
				HomeViewModel(
					androidApplication(),
					get(),
					get(),
					get(),
					get()
				)
			}

			factory {
				CheckProductCart(
					get()
				)
			}

			factory {
				CouponService(
					androidApplication(),
					get(),
					get(),
					get(),
					get()
				)
			}

			factory {
				GetAllCompanyCoupons(
					get(),
					get()
				)
			}

			viewModel {
				SummaryCartViewModel(
					androidApplication(),
					get()
				)
			}


			factory { SetQuantityProductCart(get()) }


			factory { GetProductDetail(get(), get(), get()) }
			viewModel {
				ShoppingCartViewModel(
					androidApplication(),
					get()
				)
			}

			viewModel {
				CardViewModel(
					androidApplication(),
					get(),
					get()
				)
			}

			viewModel {
				RecipesViewModel(
					androidApplication()
				)
			}

			viewModel {
				DrawViewModel(
					androidApplication(),
					get(),
					get()
				)
			}

			factory {
				GetAllDraw(
					get()
				)
			}

			factory {
				GetDraw(
					get()
				)
			}


			factory { CreateNewCart(get(), get(), get()) }
			factory {
				SearchProduct(
					get(),
					get()
				)
			}

			factory {
				GetAllProductsWithCategoryRaw(
					get(),
					get(),
					get(),
					get()
				)
			}
			single {
				CouponsLocalSource(
					androidApplication(),
					this.androidContext()
				)
			}
			// Unlike the other use cases, this one is a single. Whatever it caches lasts for the
			// whole process and is shared across screens.
			single { GetCachedRandomProducts(androidApplication(), get(), get()) }
			factory { ErrorTypeToStringifier(get()) }
			factory {
				Logout(
					get(),
					get()
				)
			}


			factory { SetObservationCart(get()) }


			factory { ForgotPassword(get()) }


			factory {
				DropOut(
					get(),
					get()
				)
			}


			factory { RemoveProductCart(get()) }


			viewModel {
				OnboardingViewModel(
					androidApplication()
				)
			}
			viewModel { OnboardingStep2ViewModel(androidApplication(), get()) }
			viewModel {
				CartsClientViewModel(
					androidApplication(),
					get()
				)
			}
			factory {
				GetAllShoppingLists(
					get(),
					get()
				)
			}

			factory {
				DeleteShoppingList(
					get(),
					get()
				)
			}

			factory {
				CreateShoppingList(
					get(),
					get()
				)
			}

			viewModel {
				ShoppingListViewModel(
					androidApplication(),
					get()
				)
			}
			factory {
				GetShoppingListDetail(
					get(),
					get(),
					get()
				)
			}

			factory {
				UpdateShoppingList(
					get(),
					get()
				)
			}

			viewModel {
				ShoppingListDetailViewModel(
					androidApplication(),
					get(),
					get(),
					get(),
					get(),
					get()
				)
			}

			factory {
				GetAllTickets(
					get(),
					get(),
					get(),
					get()
				)
			}

			viewModel {
				TicketViewModel(
					androidApplication(),
					get()
				)
			}

			factory {
				GetTicketDetail(
					get(),
					get(),
					get()
				)
			}

			viewModel {
				TicketDetailViewModel(
					androidApplication(),
					get(),
					get()
				)
			}


			//Splash
			viewModel{
				SplashViewModel(
					androidApplication(),
					get(),
					get(),
					get()
				)
			}



			// Single, so all callers see the same AccountService state.
			single { AccountService(get(), get(), get(), get()) }

			factory {
				ProductService(
					get(),
					get(),
					get(),
					get(),
					get(),
					get(),
					get()
				)
			}

			factory { CartService(get(), get(), get(), get(), get(), get(), get()) }

			// Single with nine dependencies. Its dependencies are resolved once, when it is first
			// requested, and then kept for the process lifetime.
			single { DrawService(get(), get(), get(), get(), get(), get(), get(), get(), get()) }

		}
	}

	/**
	 * Runs before onCreate(). The base context is wrapped with the "es" configuration so resources
	 * resolve in Spanish from the very first lookup. MultiDex.install runs after
	 * super.attachBaseContext because it needs the attached base context. It must complete before
	 * any class from a secondary dex file is loaded.
	 */
	override fun attachBaseContext(base: Context) {
		super.attachBaseContext(Language.updateResources(base, "es"))
		MultiDex.install(this)
	}
}
